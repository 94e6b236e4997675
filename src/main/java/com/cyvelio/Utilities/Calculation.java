package com.cyvelio.Utilities;

import java.text.DecimalFormat;

/**
 * Unit conversions. Values are stored in kg and cm. The ft/in and st/lb conversions return
 * {total inches or pounds, what is left over after whole feet or stones}.
 */
public class Calculation {

    static final double CMS_PER_INCH = 2.54;
    static final double KGS_PER_POUND = 0.45359237;

    public static Double[] getCmsToFtIn(double cms) {
        double inches = cms / CMS_PER_INCH;
        return new Double[]{inches, inches % 12};
    }

    public static Double[] getMeterToFtIn(double meters) {
        return getCmsToFtIn(getMeterToCms(meters));
    }

    public static double getFtInToCms(double feet, double inches) {
        return (feet * 12 + inches) * CMS_PER_INCH;
    }

    public static double getFtInToMeter(double feet, double inches) {
        return getCmsToMeter(getFtInToCms(feet, inches));
    }

    public static double getCmsToMeter(double cms) {
        return cms / 100;
    }

    public static double getMeterToCms(double meters) {
        return meters * 100;
    }

    public static Double[] getKgToStone(double kgs) {
        return getLbsToStone(getKgToLbs(kgs));
    }

    public static Double[] getLbsToStone(double pounds) {
        return new Double[]{pounds, pounds % 14};
    }

    public static double getKgToLbs(double kgs) {
        return kgs / KGS_PER_POUND;
    }

    public static double getLbsToKg(double pounds) {
        return pounds * KGS_PER_POUND;
    }

    public static double getStoneToKg(double stones, double pounds) {
        return getLbsToKg(getStoneToLbs(stones, pounds));
    }

    public static double getStoneToLbs(double stones, double pounds) {
        return stones * 14 + pounds;
    }

    /**
     * kgs as text in the saved weight unit, e.g. "70 kg", "154.32 lb" or "11 st 0.32 lb".
     */
    public static String getWeight(double kgs, SharedPreferencesManager spm) {
        DecimalFormat df = new DecimalFormat("#.##");
        switch (spm.getWeightUnit()) {
            case 0:
                return df.format(kgs) + " kg";
            case 1:
                return df.format(getKgToLbs(kgs)) + " lb";
            default:
                Double[] val = getKgToStone(kgs);
                return val[0].intValue() / 14 + " st " + df.format(val[1]) + " lb";
        }
    }

    /**
     * cms as text in the saved height unit, e.g. "175 cm", "1.75 m" or "5 ft 8.9 in".
     */
    public static String getHeight(double cms, SharedPreferencesManager spm) {
        DecimalFormat df = new DecimalFormat("#.##");
        switch (spm.getHeightUnit()) {
            case 0:
                return df.format(cms) + " cm";
            case 1:
                return df.format(getCmsToMeter(cms)) + " m";
            default:
                Double[] val = getCmsToFtIn(cms);
                return val[0].intValue() / 12 + " ft " + df.format(val[1]) + " in";
        }
    }
}
