package peldato;

/** This interface is designed to react on every field of the records
 * that are returned, delivering for each field the record id, the kind of
 * update, the field id and type as well as the value.
 */
public interface SixTableDataObserver {
  /** Gets each data element and delivers
   * them to the application one at a time.
   * @param recId is the Record ID.
   * @param updKind is the kind of update of the record.
   * @param fieldid is the ID of the field item that is delivered.
   * @param fieldtype is the type of the field item.
   * @param value is the value of the field; may be <code>null</code>.
   * @param cargo is the caller-specific data passed to SixDataRes.traverse.
   * @return the result of processing the field.
   */
  boolean processTableData(long recId, int updKind, int fieldid, int fieldtype, Object value, Object cargo);
}
