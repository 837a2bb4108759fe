package peldato;

/** This interface is designed to react on every field of the records
 * that are returned, delivering for each field the record id, the kind of
 * update, the field id and type as well as the old and the new value.
 */
public interface SixTableDataObserver {
  /** Gets each data element and delivers
   * them to the application one at a time.
   * @param recId is the Record ID.
   * @param updKind is the kind of update of the record.
   * @param fieldid is the ID of the field item that is delivered.
   * @param fieldtype is the type of the field item.
   * @param oldVal is the value it had before an update, if any; may be <code>null</code>.
   * @param newVal is the new value.
   * @return the result of processing the field.
   */
  boolean processTableData(long recId, int updKind, int fieldid, int fieldtype, Object oldVal, Object newVal);
}
