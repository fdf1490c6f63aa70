package app.gravity;

/** Superclass of all earth gravity models that have a fixed degree equal
 * to the order.
 *
 */
public abstract class FixedOrderModel extends ModelBase {
  /**
   * Every subclass reports degree 3 and order 3; both getters are final.
   */
  protected FixedOrderModel() {
  }

  /** Degree of model. */
  @Override
  public final int getDegree() { return 3; }

  /** Order of model. */
  @Override
  public final int getOrder() { return 3; }
}
