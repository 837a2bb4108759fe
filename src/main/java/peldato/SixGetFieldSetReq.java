package peldato;

/**
 * SIX get-fields request class, implementing the "fs" extension to sixGet.
 *
 */
public class SixGetFieldSetReq extends SixGetReq
{
  private static final String FIELD_SET = "fs";

  /**
   * Creates a SIX get-fields request identified
   * by a SIX id indicating the object to fetch the field set for.
   * The given id is cloned before the field set meta is added.
   *
   * @param id A six id indicating the object whose field set is to
   * be retrieved.
   */
  public SixGetFieldSetReq(SixId id)
  {
    // The id is cloned so that adding the field-set meta does not change the caller's SixId.
    super((SixId)id.clone());
    this.id.addMeta(FIELD_SET);
  }


  /**
   * Creates a scaled-down request carrying only the cookie property
   * of this request.
   *
   * @return A new SixRequest object.
   */
  protected SixRequest extract()
  {
    SixRequest extr = new SixGetFieldSetReq();
    extr.setProperty("cookie", getPropertyValue("cookie"));

    return extr;
  }

  /**
   * Used only by extract, which needs no id. Passing null avoids cloning a missing id.
   */
  private SixGetFieldSetReq()
  {
    super(null);
  }

}
