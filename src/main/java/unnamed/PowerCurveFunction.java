/*
 * Clamps negative input to 0, then raises it to a fixed power.
 */
package unnamed;

public final class PowerCurveFunction implements java.util.function.DoubleUnaryOperator {

    public final int mode;
    public final double exponent;

    public PowerCurveFunction(double exponent, int mode) {

        this.mode = mode;
        this.exponent = exponent;
    }

    @Override
    public final double applyAsDouble(double value) {

        switch (this.mode) {

            // Mode 0 takes the exponent-th root and any other mode applies the exponent. With
            // exponent 2, input 9 gives 3 here and 81 otherwise.
            case 0:
                double base = value < 0.0d ? 0.0d : value;
                return Math.pow(base, 1.0d / this.exponent);
            default:
                double base1 = value < 0.0d ? 0.0d : value;
                return Math.pow(base1, this.exponent);
        }
    }
}
