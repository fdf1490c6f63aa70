/*
 * Smooths angles in degrees by averaging the latest samples as unit vectors, so 350 and 10 average
 * to 0, not 180.
 */
package app.smoothing;

import java.util.ArrayList;
import java.util.List;

public class LowPassFilter {
  int maxSize = 10;
  double lastAngle = 0;

  List<Double> samples = new ArrayList<>();

  public LowPassFilter(int size) {
    this.maxSize = size;
  }

  public double filter(double input) {
    if (input == 0 && samples.size() == 1 && samples.get(0) == 0) {
      return 0;
    }
    // A lone zero sample is discarded before the next input is stored, so it does not pull the
    // mean.
    if (samples.size() == 1 && samples.get(0) == 0) {
      samples.remove(samples.size() - 1);
    }
    if (samples.size() >= maxSize) {
      samples.remove(samples.size() - 1);
    }
    samples.add(0, input);

    double sumsin = 0.0;
    double sumcos = 0.0;
    for (int i = 0; i < samples.size(); i++) {
      double angle = samples.get(i) / 180 * Math.PI;
      sumsin += Math.sin(angle);
      sumcos += Math.cos(angle);
    }

    lastAngle = (Math.atan2(sumsin, sumcos) * 180 / Math.PI);

    return lastAngle;
  }
}
