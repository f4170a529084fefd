/*
 * Holds fourteen independent integer slider values behind plain getters and setters; nothing here
 * clamps or checks a value, so the 0..100 range is kept only by callers. A new instance starts
 * every slider at its neutral position, so it stands for an unedited photo until a setter runs.
 */
package adjust;

/**
 * The adjust sliders' positions (0..100) for one photo: 50 is neutral for brightness to shadows
 * and for highlight, warmth and sharpness; 0 is neutral for tint, vignette, fade and hue.
 */
public class AdjustParams {
    /**
     * Each default equals that slider's neutral position: 50 for the centred sliders and 0 for
     * tint, vignette, fade and hue, so code reading a fresh instance gets these values and not
     * zeros.
     */
    private int brightness = 50;
    private int contrast = 50;
    private int saturation = 50;
    private int vibrance = 50;
    private int temperature = 50;
    private int exposure = 50;
    private int shadows = 50;
    private int tint = 0;
    private int vignette = 0;
    private int fade = 0;
    private int highlight = 50;
    private int warmth = 50;
    private int sharpness = 50;
    private int hue = 0;

    public int getBrightness() {
        return brightness;
    }

    /**
     * Every setter stores the value as given, so an out-of-range value such as 150 or -5 is kept
     * and returned unchanged by the getter.
     */
    public void setBrightness(int value) {
        brightness = value;
    }

    public int getContrast() {
        return contrast;
    }

    public void setContrast(int value) {
        contrast = value;
    }

    public int getSaturation() {
        return saturation;
    }

    public void setSaturation(int value) {
        saturation = value;
    }

    public int getVibrance() {
        return vibrance;
    }

    public void setVibrance(int value) {
        vibrance = value;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int value) {
        temperature = value;
    }

    public int getExposure() {
        return exposure;
    }

    public void setExposure(int value) {
        exposure = value;
    }

    public int getShadows() {
        return shadows;
    }

    public void setShadows(int value) {
        shadows = value;
    }

    public int getTint() {
        return tint;
    }

    public void setTint(int value) {
        tint = value;
    }

    public int getVignette() {
        return vignette;
    }

    public void setVignette(int value) {
        vignette = value;
    }

    public int getFade() {
        return fade;
    }

    public void setFade(int value) {
        fade = value;
    }

    public int getHighlight() {
        return highlight;
    }

    public void setHighlight(int value) {
        highlight = value;
    }

    public int getWarmth() {
        return warmth;
    }

    public void setWarmth(int value) {
        warmth = value;
    }

    public int getSharpness() {
        return sharpness;
    }

    public void setSharpness(int value) {
        sharpness = value;
    }

    public int getHue() {
        return hue;
    }

    public void setHue(int value) {
        hue = value;
    }
}
