package app.gravity;

/** Superclass of all earth gravity models.
 *
 */
public abstract class ModelBase {
  protected ModelBase() {
  }

  /** Degree of model. */
  public abstract int getDegree();

  /** Order of model. */
  public abstract int getOrder();

  @Override
    public int hashCode() {
    // Order is weighted by 37. For example, degree 3 and order 3 give 3 + 3 * 37 = 114.
    return getDegree() + (getOrder() * 37);
  }
}
