package ads;

import com.miribex.fotocollage.levelpart.AdLevelConfig;

import java.util.Random;

public class RateGate {
    /**
     * Rolls against the configured "Gallery_Rate" value to decide whether to load a banner.
     */
    public static boolean shouldShowRate() {
        return checkRate("Gallery_Rate");
    }

    private static int getRate() {
        return AdLevelConfig.getBannerAdConfig("Gallery_Rate");
    }

    private static Boolean checkRate(String key) {
        int rate = AdLevelConfig.getBannerAdConfig(key);
        try {
            // The value is a percentage of 100: 40 gives a 40 percent chance and 0 never loads.
            rate = Math.round((rate * 1.0f / 100) * 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rollDice(100, "" + rate);
    }

    /**
     * Draws from 1 to sides inclusive and passes when the draw is at most the parsed value, so with
     * 100 sides a value of 100 always passes and 0 never does. A digit string beyond int range
     * throws NumberFormatException.
     */
    public static Boolean rollDice(int sides, String threshold) {
        if (isNumeric(threshold)) {
            Random random = new Random();
            int randomNumber = random.nextInt(sides) + 1;
            if (randomNumber <= Integer.parseInt(threshold)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }

        // Digits only: negative or signed values return false.
        return str.matches("^\\d+$");
    }

}
