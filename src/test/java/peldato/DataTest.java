/*
 * Checks the data requests end to end. Each test starts a SixServer through StandIn, logs a new
 * StandIn.Client in, and disposes both afterwards. The tests cover create and get round trips for
 * tables and text, the status codes for taken and missing paths, filtered gets, field sets, put,
 * delete, and subscriptions seen by a second client. The last test builds a data-update body by
 * hand and decodes it without any server.
 */
package peldato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sixserver.Connection;
import sixserver.SixServer;

/** Create, get, field set, put, delete and subscriptions, against the stand-in server. */
class DataTest {
  private SixServer server;
  private StandIn.Client client;
  /**
   * Shared by most tests; start runs before each test, so every test gets a new server and a new
   * login.
   */
  private SixId id = new SixId("stock", "test", (SixFilter)null);

  @BeforeEach
  void start() throws Exception {
    server = StandIn.start(false);
    client = new StandIn.Client(server);
    // Logging in before each test matters because requests sent before login are answered
    // UNAUTHORIZED, as SessionTest shows.
    assertEquals(SixStatusCodes.OK, client.login());
  }

  @AfterEach
  void stop() throws Exception {
    // AfterEach runs even when a test fails, so the handler and the server are always released.
    client.handler.dispose();
    server.close();
  }

  /** Records of class stock, ids from 1: NAME, PRICE 1.5 * id and VOLUME 100 * id. */
  private static SixTableData stocks(String... names) throws SixException {
    // Example: stocks("ACME","INITECH") gives record 1 as ACME, 1.5, 100 and record 2 as INITECH,
    // 3.0, 200.
    SixTableData t = new SixTableData(names.length);
    for (int i = 0; i < names.length; i++) {
      t.add(new SixRecord(i + 1, SixRecord.REC_FULL, new SixField[] {
        new SixField(1, SixField.FT_STRING, names[i]),
        new SixField(2, SixField.FT_FLOAT, new Double(1.5 * (i + 1))),
        new SixField(3, SixField.FT_DWORD, new Long(100 * (i + 1)))}));
    }
    return t;
  }

  private char status(Object response) {
    return ((SixResponse)response).getStatus();
  }

  private long[] ids(SixTableData t) {
    // The ids come out in the table's enumeration order, which the string comparisons in the
    // filter test depend on.
    long[] ids = new long[t.noOfRecords()];
    Enumeration e = t.elements();
    for (int i = 0; i < ids.length; i++) {
      ids[i] = ((SixRecord)e.nextElement()).getId();
    }
    return ids;
  }

  @Test
  void createdTableAndTextComeBackEqual() throws Exception {
    // Record 7 holds one field of each type, including values past the signed limits of their
    // width (BYTE 200, WORD 60000, DWORD 4000000000), negative SHORT and LONG values, a null
    // string and a timestamp with no time part. Record 9 holds one empty string field.
    SixTableData table = new SixTableData(new SixRecord[] {
      new SixRecord(7, SixRecord.REC_FULL, new SixField[] {
        new SixField(0, SixField.FT_BOOL, Boolean.TRUE),
        new SixField(1, SixField.FT_BYTE, new Integer(200)),
        new SixField(2, SixField.FT_WORD, new Integer(60000)),
        new SixField(3, SixField.FT_DWORD, new Long(4000000000L)),
        new SixField(4, SixField.FT_SHORT, new Long(-2)),
        new SixField(5, SixField.FT_LONG, new Long(-100000)),
        new SixField(6, SixField.FT_FLOAT, new Double(2.5)),
        new SixField(7, SixField.FT_STRING, "ACME Ltd"),
        new SixField(8, SixField.FT_TIMESTAMP, new SixTimeStamp(2003, 2, 19, 14, 12, 43, 450)),
        new SixField(9, SixField.FT_SYMBOL, new Integer(513)),
        new SixField(10, SixField.FT_LINK, "/stock/other"),
        new SixField(11, SixField.FT_STRING, null),
        new SixField(12, SixField.FT_TIMESTAMP, new SixTimeStamp(2003, 2, 19, SixTimeStamp.NULL,
          SixTimeStamp.NULL, SixTimeStamp.NULL, SixTimeStamp.NULL))}),
      new SixRecord(9, SixRecord.REC_FULL, new SixField(7, SixField.FT_STRING, ""))});
    assertEquals(SixStatusCodes.OK, status(client.call(new SixCreateReq(id, table))));
    SixDataRes got = (SixDataRes)client.call(new SixGetReq(id));
    assertEquals(SixStatusCodes.OK, got.getStatus());
    // create is called twice on the same response, which checks that decoding can be repeated and
    // gives an equal table each time.
    assertTrue(table.equals(got.create()));
    assertTrue(table.equals(got.create()));

    SixId text = new SixId("notes", "readme", (SixFilter)null);
    // A plain string creates a text object; the lines come back through getTextStream, and
    // readLine gives null after the last one.
    assertEquals(SixStatusCodes.OK, status(client.call(new SixCreateReq(text, "line one\nline two"))));
    got = (SixDataRes)client.call(new SixGetReq(text));
    BufferedReader r = got.getTextStream();
    assertEquals("line one", r.readLine());
    assertEquals("line two", r.readLine());
    assertNull(r.readLine());
  }

  @Test
  void createOnATakenPathConflictsAndAMissingPathIsNotFound() throws Exception {
    assertEquals(SixStatusCodes.OK, status(client.call(new SixCreateReq(id, stocks("ACME")))));
    // The path is already taken by a table, so even a text create on it gets CONFLICT.
    assertEquals(SixStatusCodes.CONFLICT, status(client.call(new SixCreateReq(id, "text"))));
    assertEquals(SixStatusCodes.NOT_FOUND, status(client.call(new SixGetReq(new SixId("stock", "none", (SixFilter)null)))));
  }

  @Test
  void getWithAFilterGivesOnlyTheMatchingRecords() throws Exception {
    client.call(new SixCreateReq(id, stocks("ACME", "INITECH", "UMBRELLA CORP")));
    // The filter reads (PRICE>2 & VOLUME<300) | NAME=ACME. Record 1 (1.5, 100) fails the price
    // test but matches ACME, record 2 (3.0, 200) passes both tests, and record 3 (4.5, 300) fails
    // VOLUME<300. That gives [1, 2].
    SixFilter f = new SixFilter("PRICE", SixFilter.GREATER_THAN, "2");
    f.and("VOLUME", SixFilter.LESS_THAN, "300");
    f.or("NAME", SixFilter.EQUAL, "ACME");
    SixDataRes got = (SixDataRes)client.call(new SixGetReq(new SixId("stock", "test", f)));
    assertEquals(SixStatusCodes.OK, got.getStatus());
    assertEquals("[1, 2]", java.util.Arrays.toString(ids(got.create())));
    f = new SixFilter("NAME", SixFilter.EQUAL, "UMBRELLA CORP");
    got = (SixDataRes)client.call(new SixGetReq(new SixId("stock", "test", f)));
    assertEquals("[3]", java.util.Arrays.toString(ids(got.create())));
  }

  @Test
  void fieldSetGivesTheNamesTypesAndFlagsOfTheDataFile() throws Exception {
    // No object is created first: the field set for class stock comes from the server's data file.
    SixGetFieldSetRes fs = (SixGetFieldSetRes)client.call(new SixGetFieldSetReq(id));
    assertEquals(SixStatusCodes.OK, fs.getStatus());
    assertEquals(3, fs.noOfRecords());
    assertEquals("NAME", fs.getName(0));
    assertEquals(SixField.FT_STRING, fs.getType(0));
    assertEquals(32, fs.getLen(0));
    assertTrue(fs.getFlags(0).get(SixGetFieldSetRes.FF_KEY));
    assertEquals("VOLUME", fs.getName(2));
    assertEquals(SixField.FT_DWORD, fs.getType(2));
    assertEquals(2, fs.getPos(2));
    // getFlagsAsLong gives the flags as one number, and getFlags gives the same flags as a set
    // that can be tested bit by bit.
    assertEquals(48, fs.getFlagsAsLong(2));
    assertTrue(fs.getFlags(2).get(SixGetFieldSetRes.FF_NONULL));
  }

  @Test
  void putReplacesTheTableWholeAndAMissingPathIsNotFound() throws Exception {
    client.call(new SixCreateReq(id, stocks("ACME")));
    // 200 records make the put body larger than 5000 bytes, which is checked below, so a large
    // message is put and read back whole.
    String[] names = new String[200];
    for (int i = 0; i < names.length; i++) {
      names[i] = "STOCK NUMBER " + i;
    }
    SixTableData big = stocks(names);
    assertEquals(SixStatusCodes.OK, status(client.call(new SixPutReq(id, big))));
    SixDataRes got = (SixDataRes)client.call(new SixGetReq(id));
    assertTrue(got.getData().length > 5000);
    assertTrue(big.equals(got.create()));
    SixId missing = new SixId("stock", "none", (SixFilter)null);
    assertEquals(SixStatusCodes.NOT_FOUND, status(client.call(new SixPutReq(missing, big))));
    // A null string body is accepted both for a put on an existing path and for a create on the
    // still missing path.
    assertEquals(SixStatusCodes.OK, status(client.call(new SixPutReq(id, (String)null))));
    assertEquals(SixStatusCodes.OK, status(client.call(new SixCreateReq(missing, (String)null))));
  }

  @Test
  void deletedObjectIsNotFound() throws Exception {
    client.call(new SixCreateReq(id, "text"));
    assertEquals(SixStatusCodes.OK, status(client.call(new SixDeleteReq(id))));
    assertEquals(SixStatusCodes.NOT_FOUND, status(client.call(new SixGetReq(id))));
    // A second delete of the same id gives NOT_FOUND again, not OK.
    assertEquals(SixStatusCodes.NOT_FOUND, status(client.call(new SixDeleteReq(id))));
  }

  @Test
  void subscriptionGetsPutsUntilUnsubscribed() throws Exception {
    client.call(new SixCreateReq(id, stocks("ACME")));
    // The first reply to a subscribe carries the current table and the subscription id 42 in its
    // id list.
    SixDataRes first = (SixDataRes)client.call(new SixSubscribeReq(id, 42));
    assertEquals(SixStatusCodes.OK, first.getStatus());
    assertEquals(new Integer(42), first.getIdList().nextElement());
    assertTrue(stocks("ACME").equals(first.create()));

    // A second client on the same server makes the change, so the update that client.next() picks
    // up arrives unasked, through the first client's listener.
    StandIn.Client other = new StandIn.Client(server);
    try {
      other.login();
      SixTableData changed = stocks("ACME", "INITECH");
      assertEquals(SixStatusCodes.OK, status(other.call(new SixPutReq(id, changed))));
      SixDataRes update = (SixDataRes)client.next();
      assertEquals(SixStatusCodes.DATA_REPLACE, update.getStatus());
      assertEquals(new Integer(42), update.getIdList().nextElement());
      assertTrue(changed.equals(update.create()));

      SixUnsubscribeRes un = (SixUnsubscribeRes)client.call(new SixUnsubscribeReq(42));
      assertEquals(SixStatusCodes.OK, un.getStatus());
      assertEquals(42, un.getSubscriptionId());
      other.call(new SixPutReq(id, stocks("ACME")));
      // After unsubscribing, another put must produce nothing within 1.5 seconds; poll gives null
      // on timeout.
      assertNull(client.poll(1500));
    }
    finally {
      other.handler.dispose();
    }
    // Unsubscribing an unknown id is refused inside send itself with NOT_FOUND, and it leaves no
    // request outstanding.
    SixException e = assertThrows(SixException.class, () -> client.handler.send(new SixUnsubscribeReq(7)));
    assertEquals(SixStatusCodes.NOT_FOUND, e.getStatusCode());
    assertEquals(0, client.handler.getOutstandingReqs());
  }

  @Test
  void dataUpdateRecordsCarryTheirSequence() throws Exception {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    // Connection.write appends a value in the given number of bytes; this is the record count, 2,
    // in four bytes.
    Connection.write(b, 2, 4);
    for (int rec = 1; rec <= 2; rec++) {
      Connection.write(b, rec, 2);           // sequence: REC_CHANGED, then REC_DELETED
      Connection.write(b, 10 + rec, 4);      // record id
      Connection.write(b, 1, 2);             // field count
      Connection.write(b, 3, 2);             // field id
      Connection.write(b, SixField.FT_DWORD, 2);
      Connection.write(b, 4, 4);
      // The field value is 100 for record 11 and 200 for record 12; only the first is checked.
      Connection.write(b, 100 * rec, 4);
    }
    SixTransportPacket p = new SixTransportPacket();
    // Return code 602 with type table makes the body be read as records, each with an update kind.
    p.putReturnCode("602");
    p.putProperty("type", "table");
    p.putData(b.toByteArray());
    // The response is built straight from the packet with a null second argument, so no connection
    // is involved.
    SixTableData t = new SixDataRes(p, null).create();
    Enumeration e = t.elements();
    SixRecord changed = (SixRecord)e.nextElement();
    SixRecord deleted = (SixRecord)e.nextElement();
    assertEquals(SixRecord.REC_CHANGED, changed.getUpdKind());
    assertEquals(11, changed.getId());
    assertEquals(new Long(100), ((SixField)changed.elements().nextElement()).getData());
    assertEquals(SixRecord.REC_DELETED, deleted.getUpdKind());
    assertEquals(12, deleted.getId());
  }
}
