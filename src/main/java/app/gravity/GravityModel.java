package app.gravity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.StringTokenizer;

/** Computes the acceleration due to gravity.
 *
 */
public final class GravityModel extends FixedOrderModel {
  /** Equatorial radius. */
  private final double semiMajorAxis;

  /** Squared eccentricity. */
  private final double eccentricitySquared;

  /** Second zonal harmonic coefficient. */
  private final double j2;

  /** Gravitational constant times earth mass. */
  private final double earthGm;

  /** Gravity on equator. */
  private final double equatorialGravity;

  /** Gravity flattening */
  private final double gravityFlattening;

  /** Max degree of the spherical harmonics. */
  private final int maxDegree;

  /** Whether to use the higher-precision model or not. */
  private final boolean highPrecision;

  /** Array A of standard series recurrence coefficients. */
  private final double[] recurA;

  /** Array B of standard series recurrence coefficients. */
  private final double[] recurB;

  /** Spherical harmonic coefficients. */
  private final double[] cCoeffs;

  /** Spherical harmonic coefficients. */
  private final double[] sCoeffs;

  /** Root terms. */
  private final double[] zonalFactors;

  /** Array of cos(m*theta) terms. */
  private final double[] cosMultiples;

  /** Array of sin(m*theta) terms. */
  private final double[] sinMultiples;

  /** Work array for recursion. */
  private final double[] workP;

  /** Work array for recursion. */
  private final double[] workQ;

  // ~ Constructors ------------------------------------------------------------

  /** Creates a new instance.
   *
   */
  public GravityModel() {
    // Uses harmonics up to degree and order 180 with the higher-precision constants.
    this(180, true);  // max harmonic
  }

  // ~ Methods -----------------------------------------------------------------

  private void computeCoefficients() {
    if (highPrecision) {
      // Only j[1]..j[5] are used. The higher-precision branch reads cCoeffs up to index 21, so it
      // requires maxDegree >= 6.
      final double[] j = new double[6];
      j[1] = j2;
      // zonal terms J(2n) of the normal field
      double eccPower = eccentricitySquared;
      int sign = 1;
      for (int n = 2; n < j.length; ++n) {
        // The sign alternates, so n = 2 gets -1, and eccPower is eccentricitySquared to the power
        // n.
        sign *= -1;
        eccPower *= eccentricitySquared;
        j[n] = sign * (3.0 * eccPower) / ((n * 2 + 1) * (n * 2 + 3))
            * (1 - n + n * 5 * j2 / eccentricitySquared);
      }

      // Indices 3, 10, 21, 36 and 55 are triangularIndex(2n) + 0, the zonal slots C[2n][0].
      // Dividing by sqrt(4n + 1) scales each J(2n) to the stored coefficients.
      cCoeffs[3] += j[1] / Math.sqrt(5);
      cCoeffs[10] += j[2] / Math.sqrt(9);
      cCoeffs[21] += j[3] / Math.sqrt(13);

      // C[8][0] exists only when maxDegree >= 8, because cCoeffs has triangularIndex(maxDegree +
      // 1) entries.
      if (maxDegree > 7) {
        cCoeffs[36] += j[4] / Math.sqrt(17);
      }
      if (maxDegree > 9) {
        cCoeffs[55] += j[5] / Math.sqrt(21);
      }
    }
    else {
      cCoeffs[3] += 0.0004841732;
      cCoeffs[10] += -7.8305e-7;
    }

    // compute root terms
    for (int l = 0; l <= maxDegree; ++l) {
      // For example, l = 0 gives -sqrt(1/2 + 1) = -sqrt(1.5).
      zonalFactors[l] = -Math.sqrt(1.0 / ((l + 1) * 2) + 1.0);
    }

    // compute array A's and B's of recurrence relations
    for (int m = 0; m <= maxDegree; ++m) {
      // Entries with l == m are never written and stay 0.
      for (int l = m + 1; l <= maxDegree; ++l) {
        int i = triangularIndex(l) + m;
        // The numerator is double, so the whole quotient is computed in floating point.
        recurA[i] = Math.sqrt((2.0 * l - 1.0) * (2.0 * l + 1.0)
            / ((l - m) * (l + m)));
        // For l = m + 1 the factor (l - m - 1) is 0, so B is 0 there.
        recurB[i] = Math.sqrt(
            (2.0 * l + 1.0) * (l + m - 1.0) * (l - m - 1.0) / (((l - m) * (l + m)) * (2 * l - 3.0)));
      }
    }
  }

  /** Parses the coefficients file.
   *
   * @param stream raw input stream to model file
   *
   */
  @SuppressWarnings("PMD.AssignmentInOperand")
  public void loadCoefficients(InputStream stream) {
    String line;

    try {
      // Each line holds four whitespace-separated tokens: degree, order, C and S.
      final LineNumberReader reader
          = new LineNumberReader(new InputStreamReader(stream, "ISO-8859-1"));
      while ((line = reader.readLine()) != null) {
        // each line: degree, order, C and S coefficient
        final StringTokenizer tok = new StringTokenizer(line);

        try {
          final short l = Short.parseShort(tok.nextToken());
          final short m = Short.parseShort(tok.nextToken());
          final double c = Double.parseDouble(tok.nextToken());
          final double s = Double.parseDouble(tok.nextToken());
          // Rows above maxDegree are skipped.
          if (l <= maxDegree) {
            final int i = triangularIndex(l) + m;
            cCoeffs[i] = c;
            sCoeffs[i] = s;
          }
        }
        catch (RuntimeException e) {
          // The message is the failing line number and the cause is the parse error. A line with
          // fewer than four tokens also ends here.
          final IOException ioe = new IOException("" + reader.getLineNumber());
          ioe.initCause(e);

          throw ioe;
        }
      }
      reader.close();

      // This must run after parsing. The zonal terms are added onto the loaded C values, and
      // parsing would overwrite them.
      computeCoefficients();
    }
    catch (IOException e) {
      // passed on unchanged, without being declared
      throw sneakyThrow(e);
    }
  }

  /** Creates a new instance.
   *
   * @param maxDegree maximum degree of coefficients to use
   * @param highPrecision whether to use higher-precision model
   */
  public GravityModel(int maxDegree, boolean highPrecision) {
    this.maxDegree = maxDegree;
    this.highPrecision = highPrecision;

    if (highPrecision) {
      this.semiMajorAxis = 6378137.0; // equatorial radius
      this.eccentricitySquared = 0.00669437999013;
      this.j2 = 0.00108262998905;
      this.earthGm = 3986004.418E+8;
      this.equatorialGravity = 9.78032677140;
      // Each branch's gravityFlattening belongs to that branch's normal-gravity formula in
      // getUndulation and must not be swapped.
      this.gravityFlattening = 0.001931851386;
    }
    else {
      this.semiMajorAxis = 6378135.0; // equatorial radius
      this.eccentricitySquared = 0.006694317778;
      this.j2 = 0.00108263;
      this.earthGm = 3986005E+8;
      this.equatorialGravity = 9.7803327;
      this.gravityFlattening = 0.005278994;
    }

    // getUndulation reads rows up to l1 + 2 = maxDegree + 2, so the recurrence arrays cover
    // maxDegree + 3 rows. For example, maxDegree 180 gives 16836 entries against 16471 for C and
    // S.
    final int dim1 = maxDegree + 2 + 1;

    final int sizeA = triangularIndex(dim1);

    final int sizeC = triangularIndex(maxDegree + 1);

    // All coefficient arrays stay zero until loadCoefficients runs.
    this.recurA = new double[sizeA];
    this.recurB = new double[sizeA];
    this.cCoeffs = new double[sizeC];
    this.sCoeffs = new double[sizeC];
    this.zonalFactors = new double[maxDegree + 1];
    this.cosMultiples = new double[maxDegree + 1];
    this.sinMultiples = new double[maxDegree + 1];
    // Slots maxDegree + 1 and maxDegree + 2 are never written. They stay 0 and start each downward
    // recursion.
    this.workP = new double[maxDegree + 2 + 1];
    this.workQ = new double[maxDegree + 2 + 1];
  }

  /**
   * Takes longitude and latitude in degrees and altitude in the same unit as semiMajorAxis.
   */
  public double getUndulation(double l, double phi, double rho) {
    // (longitude, latitude, altitude)

    // convert to geocentric coordinates
    final double latitude = Math.toRadians(phi);
    final double sp = Math.sin(latitude);
    final double spSq = sp * sp;
    final double rp = Math.sqrt(1.0 - eccentricitySquared * spSq);
    // The prime-vertical radius converts geodetic latitude and height to a geocentric position.
    final double primeRadius = semiMajorAxis / rp;
    final double rtp = (primeRadius + rho) * Math.cos(latitude);
    final double rtpSq = rtp * rtp;
    final double t = (primeRadius * (1.0 - eccentricitySquared) + rho) * sp;
    // geocentric colatitude
    final double phi_ = (Math.PI / 2) - Math.atan(t / Math.sqrt(rtpSq));
    final double sinPhi = Math.sin(phi_);
    final double cosPhi = Math.cos(phi_);
    // rellt is semiMajorAxis / r and ur is its square.
    final double rellt = semiMajorAxis / Math.sqrt(rtpSq + t * t);
    final double ur = rellt * rellt;

    // locals
    final double lam = Math.toRadians(l);

    final double normalGravity;

    if (highPrecision) {
      normalGravity = equatorialGravity * (gravityFlattening * spSq + 1.0) / rp;
    }
    else {
      normalGravity =
          equatorialGravity * (gravityFlattening * spSq + 1.0)
          + spSq * spSq * 0.000023461;
    }

    // precompute cosine and sine of various angles times lam
    sinMultiples[0] = 0;
    // The loop uses the recurrence cos(m x) = 2 cos x cos((m-1) x) - cos((m-2) x), and the same
    // form for sine. It needs maxDegree >= 1.
    sinMultiples[1] = Math.sin(lam);
    cosMultiples[0] = 1.0;
    cosMultiples[1] = Math.cos(lam);
    for (int m1 = 2; m1 <= maxDegree; ++m1) {
      // cosine(lambda * m1)
      cosMultiples[m1] = (2 * cosMultiples[1] * cosMultiples[m1 - 1] - cosMultiples[m1 - 2]);

      // sine(lambda * m1)
      sinMultiples[m1] = (2 * cosMultiples[1] * sinMultiples[m1 - 1] - sinMultiples[m1 - 2]);
    }

    double sum = 0;
    double dvr2 = 0;

    // Degree runs downward so workP[l1 + 1] and workP[l1 + 2] already hold this order's values, or
    // the zero slots above maxDegree.
    for (int m1 = maxDegree; m1 >= 0; --m1) {
      for (int l1 = maxDegree; l1 >= m1; --l1) {
        // Index[l1][m1]
        final int i0 = triangularIndex(l1) + m1;

        // Index[l1+1][m1]
        final int i1 = i0 + l1 + 1;

        // Index[l1+2][m1]
        final int i2 = i1 + l1 + 2;

        final double r1 = recurA[i1] * rellt * cosPhi;
        final double r2 = recurB[i2] * ur;

        workP[l1] =
            workP[l1 + 1] * r1
            - workP[l1 + 2] * r2
            + cCoeffs[i0];

        workQ[l1] =
            r1 * workQ[l1 + 1]
            - r2 * workQ[l1 + 2]
            + sCoeffs[i0];
      }

      final double tng =
          -zonalFactors[m1] * sinPhi * rellt * dvr2
          + workP[m1] * cosMultiples[m1]
          + workQ[m1] * sinMultiples[m1];

      // derivative and summation terms
      sum = dvr2;
      dvr2 = tng;
    }

    // Normal gravity is reduced by 3.086e-6 per unit of altitude before dividing.
    return ((workP[0] + workQ[0]) * rellt + sum * Math.sqrt(3.0) * sinPhi * ur)
        * earthGm / (semiMajorAxis * (normalGravity - 3.086e-6 * rho));
  }

  /** For a 2-dimensional triangular array indexed {@code elements[y][x]}
   * (where x and y start at 0, and x <= y), returns the index of element
   * (0, height).
   *
   * @param height row of the array
   *
   * @return triangular index
   */
  private static int triangularIndex(int height) {
    // Rows 0..height-1 hold 1 + 2 + ... + height entries. For example, height 3 gives 6.
    return ((height + 1) * height) >> 1;
  }

  /** Throws {@code thrown} without the compiler checking it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast lets T be inferred as RuntimeException, so no throws clause is needed. It
    // never returns normally, which allows "throw sneakyThrow(e)".
    throw (T) thrown;
  }
}
