/*
 * Hosts a strip of adjustment modes and a 0–100 slider that edit one photo adjustment at a time on
 * a GPU filter group that the caller supplies. Picking a mode sets currentMode and moves the
 * slider to that mode's cached value. Dragging reports each progress value to the listener and
 * updates a label. Releasing the slider writes the value into the AdjustParams object, converts it
 * with AdjustMath, and updates or appends a filter in the FilterGroup before passing the group to
 * the listener. The caller must call setSquareAdjustParams and setFilterGroup before the user
 * first releases the slider, because both objects are dereferenced without a null check.
 */
package com.miribex.libfotosquare.square.adjust;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import util.DensityUtil;

import com.miribex.libfotosquare.R;
import com.miribex.libfotosquare.widget.AdjustModeBar;

import fb.HueFilter;

import ha.AdjustMath;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.sysresource.resource.view.ResImageLayout;

import pa.BrightnessFilter;
import pa.ContrastFilter;
import pa.VibranceFilter;
import pa.ShadowsFilter;
import pa.FadeFilter;
import pa.GrainFilter;
import pa.HighlightFilter;
import pa.SaturationFilter;
import pa.ExposureFilter;
import pa.TemperatureFilter;

import gpufilter.FilterGroup;

import adjust.AdjustParams;

public class SquareAdjustBarView extends RelativeLayout {

    /**
     * Strip of selectable modes; its click callback is the only place, besides construction, where
     * currentMode changes.
     */
    private AdjustModeBar modeBar;
    /**
     * Single slider shared by all modes, so its position is meaningful only together with
     * currentMode.
     */
    private SeekBar seekBar;
    // Mode ids: 65281 brightness, 65282 contrast, 65283 saturation, 65284 vibrance,
    // 65285 temperature, 65286 exposure, 65287 shadows, 65288 grain, 65289 vignette,
    // 65296 fade, 65297 highlight, 65298 warmth, 65299 sharpness, 65300 hue
    private int currentMode = 65281;
    /**
     * Cached slider positions, one per mode, all on the slider's 0–100 scale. They are restored to
     * the slider when a mode is picked and overwritten by setInitValue and the set methods. Most
     * start at the midpoint 50, and a few start at 0.
     */
    private int brightnessValue = 50;
    private int contrastValue = 50;
    private int saturationValue = 50;
    private int vibranceValue = 50;
    private int temperatureValue = 50;
    private int exposureValue = 50;
    private int shadowsValue = 50;
    private int tintValue = 0;
    private int vignetteValue = 0;
    private int fadeValue = 0;
    private int highlightValue = 50;
    private int warmthValue = 50;
    private int sharpnessValue = 50;
    private int hueValue = 0;
    /**
     * Caller-owned parameter object, kept by reference. applyProgress writes into it directly, so
     * the caller sees every released value without copying it back.
     */
    private AdjustParams adjustParams;
    /**
     * Caller-owned filter chain that the set methods change in place. It is also the object handed
     * to onTrackingStopped.
     */
    private FilterGroup filterGroup;
    private AdjustBarListener listener;

    /**
     * Constructor used for XML inflation. Both constructors run initViews, so the child views and
     * the slider listener exist once construction returns.
     */
    public SquareAdjustBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SquareAdjustBarView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // The layout is inflated with this view as parent and attachToRoot true, so the
        // findViewById calls below search this view's own children.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.s, this, true);
        modeBar = (AdjustModeBar) findViewById(R.id.L0);
        modeBar.showModes();
        // Mode ids outside the switch leave currentMode and the slider untouched.
        modeBar.setItemClickListener(new ResImageLayout.OnModeClickListener() {
            @Override
            public void onModeClick(View view, int currentMode, String modeName) {
                switch (currentMode) {
                    case 65281:
                        SquareAdjustBarView.this.currentMode = 65281;
                        // Calling setProgress here fires onProgressChanged. The listener therefore
                        // receives the cached value through onValueChanged, but no filter changes
                        // until the next release.
                        seekBar.setProgress(brightnessValue);
                        break;
                    case 65282:
                        SquareAdjustBarView.this.currentMode = 65282;
                        seekBar.setProgress(contrastValue);
                        break;
                    case 65283:
                        SquareAdjustBarView.this.currentMode = 65283;
                        seekBar.setProgress(saturationValue);
                        break;
                    case 65284:
                        SquareAdjustBarView.this.currentMode = 65284;
                        seekBar.setProgress(vibranceValue);
                        break;
                    case 65285:
                        SquareAdjustBarView.this.currentMode = 65285;
                        seekBar.setProgress(temperatureValue);
                        break;
                    case 65286:
                        SquareAdjustBarView.this.currentMode = 65286;
                        seekBar.setProgress(exposureValue);
                        break;
                    case 65287:
                        SquareAdjustBarView.this.currentMode = 65287;
                        seekBar.setProgress(shadowsValue);
                        break;
                    case 65288:
                        SquareAdjustBarView.this.currentMode = 65288;
                        seekBar.setProgress(tintValue);
                        break;
                    case 65289:
                        SquareAdjustBarView.this.currentMode = 65289;
                        seekBar.setProgress(vignetteValue);
                        break;
                    case 65296:
                        SquareAdjustBarView.this.currentMode = 65296;
                        seekBar.setProgress(fadeValue);
                        break;
                    case 65297:
                        SquareAdjustBarView.this.currentMode = 65297;
                        seekBar.setProgress(highlightValue);
                        break;
                    case 65298:
                        SquareAdjustBarView.this.currentMode = 65298;
                        seekBar.setProgress(warmthValue);
                        break;
                    case 65299:
                        SquareAdjustBarView.this.currentMode = 65299;
                        seekBar.setProgress(sharpnessValue);
                        break;
                    case 65300:
                        SquareAdjustBarView.this.currentMode = 65300;
                        seekBar.setProgress(hueValue);
                        break;
                }

            }
        });

        // On screens reported wider than 360, the mode bar is pinned to 360 converted by dip2px
        // rather than stretching to the full width.
        if (DensityUtil.screenWidthDp(getContext()) > 360)
            modeBar.getLayoutParams().width = DensityUtil.dip2px(getContext(), 360.0f);

        seekBar = (SeekBar) findViewById(R.id.N0);
        // Fixes the range at 0–100, which is the scale the cached values and the AdjustMath
        // conversions work on.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires on every change, whether it comes from a drag or from setProgress in code.
                // It only reports the raw number and never touches the filter group.
                if (listener != null)
                    listener.onValueChanged(progress);

                // The label is looked up on each change and shows the raw progress. For example, a
                // drag to 73 shows "73".
                TextView tv = (TextView) findViewById(R.id.O0);
                tv.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Filters are rebuilt only when the finger lifts, so one drag causes a single
                // filter update however many values it passes through.
                applyProgress(seekBar.getProgress());
                if (listener != null)
                    listener.onTrackingStopped(filterGroup);
            }
        });
        // A new SeekBar starts at 0, so this call fires onProgressChanged and the label shows
        // "50". No listener is registered yet, so nothing is reported.
        seekBar.setProgress(50);
    }

    public void release() {
    }

    /**
     * Must be called before the first slider release, because applyProgress calls set methods that
     * iterate this group.
     */
    public void setFilterGroup(FilterGroup filterGroup) {
        this.filterGroup = filterGroup;
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks, since both call sites check
     * for null.
     */
    public void setOnAdjustBarViewListener(AdjustBarListener listener) {
        this.listener = listener;
    }

    /**
     * Loads all fourteen cached values from the given parameters, then moves the slider to the
     * value of the current mode. A null argument returns early and keeps the previous cache.
     * Filters are not touched, so the group must already reflect these values.
     */
    private void setInitValue(AdjustParams adjustParams) {
        if (adjustParams == null)
            return;
        brightnessValue = adjustParams.getBrightness();
        contrastValue = adjustParams.getContrast();
        saturationValue = adjustParams.getSaturation();
        vibranceValue = adjustParams.getVibrance();
        temperatureValue = adjustParams.getTemperature();
        exposureValue = adjustParams.getExposure();
        shadowsValue = adjustParams.getShadows();
        tintValue = adjustParams.getTint();
        vignetteValue = adjustParams.getVignette();
        fadeValue = adjustParams.getFade();
        highlightValue = adjustParams.getHighlight();
        warmthValue = adjustParams.getWarmth();
        sharpnessValue = adjustParams.getSharpness();
        hueValue = adjustParams.getHue();

        // seekBar is assigned in initViews, so after construction this check passes.
        if (seekBar != null) {
            // Each setProgress call below that changes the position fires onValueChanged on the
            // listener.
            seekBar.setProgress(brightnessValue);
            switch (currentMode) {
                case 65281:
                    seekBar.setProgress(brightnessValue);
                    break;
                case 65282:
                    seekBar.setProgress(contrastValue);
                    break;
                case 65283:
                    seekBar.setProgress(saturationValue);
                    break;
                case 65284:
                    seekBar.setProgress(vibranceValue);
                    break;
                case 65285:
                    seekBar.setProgress(temperatureValue);
                    break;
                case 65286:
                    seekBar.setProgress(exposureValue);
                    break;
                case 65287:
                    seekBar.setProgress(shadowsValue);
                    break;
                case 65288:
                    seekBar.setProgress(tintValue);
                    break;
                case 65289:
                    seekBar.setProgress(vignetteValue);
                    break;
                case 65296:
                    seekBar.setProgress(fadeValue);
                    break;
                case 65297:
                    seekBar.setProgress(highlightValue);
                    break;
                case 65298:
                    seekBar.setProgress(warmthValue);
                    break;
                case 65299:
                    seekBar.setProgress(sharpnessValue);
                    break;
                case 65300:
                    seekBar.setProgress(hueValue);
                    break;

            }
        }
    }

    /**
     * Routes one released slider value by currentMode. For each mode it stores the value into
     * adjustParams and then calls one set method, which updates both the cache and the filter
     * group. An id outside the switch changes nothing. Called from onStopTrackingTouch with the
     * final progress.
     */
    protected void applyProgress(int progress) {
        switch (currentMode) {
            case 65281:
                adjustParams.setBrightness(progress);
                setBrightness(progress);
                break;
            case 65282:
                adjustParams.setContrast(progress);
                setContrast(progress);
                break;
            case 65283:
                adjustParams.setSaturation(progress);
                setSaturation(progress);
                break;
            case 65284:
                adjustParams.setVibrance(progress);
                setVibrance(progress);
                break;
            case 65285:
                adjustParams.setTemperature(progress);
                setTemperature(progress);
                break;
            case 65286:
                adjustParams.setExposure(progress);
                setExposure(progress);
                break;
            case 65287:
                adjustParams.setShadows(progress);
                setShadows(progress);
                break;
            case 65288:
                adjustParams.setTint(progress);
                setGrain(progress);
                break;
            case 65289:
                adjustParams.setVignette(progress);
                setVignette(progress);
                break;
            case 65296:
                adjustParams.setFade(progress);
                setFade(progress);
                break;
            case 65297:
                adjustParams.setHighlight(progress);
                setHighlights(progress);
                break;
            case 65298:
                adjustParams.setWarmth(progress);
                setWarmth(progress);
                break;
            case 65299:
                adjustParams.setSharpness(progress);
                setTint(progress);
                break;
            case 65300:
                adjustParams.setHue(progress);
                setHue(progress);
                break;
        }
    }

    /**
     * Keeps the reference for later writes and refreshes the cached values and slider from it.
     * Passing null still clears the stored reference, and applyProgress then fails on the next
     * release.
     */
    public void setSquareAdjustParams(AdjustParams adjustParams) {
        this.adjustParams = adjustParams;
        setInitValue(adjustParams);
    }

    /**
     * Callbacks from the slider: a value on every change and the filter group after each release.
     */
    public interface AdjustBarListener {
        /**
         * Receives the raw 0–100 slider value, including changes made by code when a mode is
         * picked or parameters are loaded.
         */
        public void onValueChanged(int progress);

        /**
         * Receives the same FilterGroup instance given to setFilterGroup, already changed by the
         * release that triggered this call.
         */
        public void onTrackingStopped(FilterGroup group);
    }

    /**
     * The set methods share one pattern: cache the raw value, convert it with AdjustMath, update
     * every filter of the target type already in the group, and append a new one only if none was
     * found. Repeated calls therefore reuse one filter instead of growing the chain. For example,
     * the first brightness release adds a BrightnessFilter, and later releases only change its
     * brightness.
     */
    protected void setBrightness(int v) {
        this.brightnessValue = v;
        float bri = AdjustMath.toBrightness(v);
        Boolean exists = false;
        // Throws if setFilterGroup was never called, because filterGroup is still null.
        for (GPUImageFilter filter : this.filterGroup.getFilters()) {
            if (filter instanceof BrightnessFilter) {
                ((BrightnessFilter) filter).setBrightness(bri);
                exists = true;
            }
        }

        // A new filter goes to the end of the group, so the order of first use sets the order in
        // which effects are chained.
        if (!exists) {
            this.filterGroup.addFilter(new BrightnessFilter(bri));
        }
    }

    protected void setContrast(int v) {
        this.contrastValue = v;
        float con = AdjustMath.toContrast(v);
        Boolean exists = false;
        for (GPUImageFilter filter : this.filterGroup.getFilters()) {
            if (filter instanceof ContrastFilter) {
                ((ContrastFilter) filter).setContrast(con);
                exists = true;
            }
        }

        if (!exists) {
            this.filterGroup.addFilter(new ContrastFilter(con));
        }
    }

    protected void setExposure(int v) {
        this.exposureValue = v;
        float exp = AdjustMath.toExposure(v);
        Boolean exists = false;
        for (GPUImageFilter filter : this.filterGroup.getFilters()) {
            if (filter instanceof ExposureFilter) {
                ((ExposureFilter) filter).setExposure(exp);
                exists = true;
            }
        }

        if (!exists) {
            this.filterGroup.addFilter(new ExposureFilter(exp));
        }
    }

    protected void setShadows(int v) {
        this.shadowsValue = v;
        float shd = AdjustMath.toShadows(v);
        Boolean exists = false;
        for (GPUImageFilter filter : this.filterGroup.getFilters()) {
            if (filter instanceof ShadowsFilter) {
                ((ShadowsFilter) filter).setShadows(shd);
                exists = true;
            }
        }
        if (!exists) {
            this.filterGroup.addFilter(new ShadowsFilter(shd));
        }
    }

    protected void setHighlights(int v) {
        this.highlightValue = v;
        float hl = AdjustMath.toHighlight(v);
        Boolean exists = false;
        for (GPUImageFilter filter : this.filterGroup.getFilters()) {
            if (filter instanceof HighlightFilter) {
                ((HighlightFilter) filter).setHighlight(hl);
                exists = true;
            }
        }
        if (!exists) {
            // When no HighlightFilter exists yet, one is built with the converted highlight value
            // and 1.0 for its two other arguments.
            this.filterGroup.addFilter(new HighlightFilter(hl, 1.0f, 1.0f));
        }
    }

    protected void setVibrance(int v) {
        this.vibranceValue = v;
        float vib = AdjustMath.toVibrance(v);
        Boolean exists = false;
        for (GPUImageFilter filter : this.filterGroup.getFilters()) {
            if (filter instanceof VibranceFilter) {
                ((VibranceFilter) filter).setVibrance(vib);
                exists = true;
            }
        }
        if (!exists) {
            this.filterGroup.addFilter(new VibranceFilter(vib));
        }
    }

    /**
     * Stores into tintValue and drives a GrainFilter, following the names as they stand.
     */
    protected void setGrain(int v) {
        this.tintValue = v;
        float grn = AdjustMath.toGrain(v);
        Boolean exists = false;
        for (GPUImageFilter filter : this.filterGroup.getFilters()) {
            if (filter instanceof GrainFilter) {
                ((GrainFilter) filter).setGrain(grn);
                exists = true;
            }
        }

        if (!exists) {
            this.filterGroup.addFilter(new GrainFilter(grn));
        }
    }

    /**
     * Updates only the temperature of an existing TemperatureFilter. A new one is created with
     * 5000.0 as its first constructor argument and the converted value as its second.
     */
    protected void setTemperature(int v) {
        this.temperatureValue = v;
        float tmp = AdjustMath.toTemperature(v);
        Boolean exists = false;
        for (GPUImageFilter filter : this.filterGroup.getFilters()) {
            if (filter instanceof TemperatureFilter) {
                ((TemperatureFilter) filter).setTemperature(tmp);
                exists = true;
            }
        }
        if (!exists) {
            this.filterGroup.addFilter(new TemperatureFilter(5000.0f, tmp));
        }
    }

    /**
     * Stores into sharpnessValue and reuses the HighlightFilter found in the group, setting its
     * tint. A new HighlightFilter gets the converted value as its third argument and 1.0 for the
     * other two.
     */
    protected void setTint(int v) {
        this.sharpnessValue = v;
        float tnt = AdjustMath.toTint(v);
        Boolean exists = false;
        for (GPUImageFilter filter : this.filterGroup.getFilters()) {
            if (filter instanceof HighlightFilter) {
                ((HighlightFilter) filter).setTint(tnt);
                exists = true;
            }
        }

        if (!exists) {
            this.filterGroup.addFilter(new HighlightFilter(1.0f, 1.0f, tnt));
        }
    }

    /**
     * Shares the HighlightFilter type with setHighlights and setTint: any HighlightFilter already
     * present is changed rather than a second one added. A new one takes the converted value as
     * its middle argument.
     */
    protected void setWarmth(int v) {
        this.warmthValue = v;
        float wrm = AdjustMath.toWarmth(v);
        Boolean exists = false;
        for (GPUImageFilter filter : this.filterGroup.getFilters()) {
            if (filter instanceof HighlightFilter) {
                ((HighlightFilter) filter).setWarmth(wrm);
                exists = true;
            }
        }
        if (!exists) {
            this.filterGroup.addFilter(new HighlightFilter(1.0f, wrm, 1.0f));
        }
    }

    /**
     * Works on FadeFilter, which setFade also uses, so an existing FadeFilter gets its vignette
     * field set. A new one is created with the vignette value first and 1.0 second.
     */
    protected void setVignette(int v) {
        this.vignetteValue = v;
        float vgn = AdjustMath.toVignette(v);
        Boolean exists = false;
        for (GPUImageFilter filter : this.filterGroup.getFilters()) {
            if (filter instanceof FadeFilter) {
                ((FadeFilter) filter).setVignette(vgn);
                exists = true;
            }
        }
        if (!exists) {
            this.filterGroup.addFilter(new FadeFilter(vgn, 1.0f));
        }
    }

    protected void setSaturation(int v) {
        this.saturationValue = v;
        float sat = AdjustMath.toSaturation(v);
        Boolean exists = false;
        for (GPUImageFilter filter : this.filterGroup.getFilters()) {
            if (filter instanceof SaturationFilter) {
                ((SaturationFilter) filter).setSaturation(sat);
                exists = true;
            }
        }
        if (!exists) {
            this.filterGroup.addFilter(new SaturationFilter(sat));
        }

    }

    /**
     * If setVignette already added a FadeFilter, this call updates that filter. Otherwise it adds
     * one with 0.0 as the first argument and the converted fade as the second.
     */
    protected void setFade(int v) {
        this.fadeValue = v;
        float fade = AdjustMath.toFade(v);
        boolean exists = false;
        for (GPUImageFilter filter : this.filterGroup.getFilters()) {
            if (filter instanceof FadeFilter) {
                ((FadeFilter) filter).setFade(fade);
                exists = true;
            }
        }
        if (!exists) {
            this.filterGroup.addFilter(new FadeFilter(0.0f, fade));
        }
    }

    protected void setHue(int v) {
        this.hueValue = v;
        float hue = AdjustMath.toHue(v);
        boolean exists = false;
        for (GPUImageFilter filter : this.filterGroup.getFilters()) {
            if (filter instanceof HueFilter) {
                ((HueFilter) filter).setHue(hue);
                exists = true;
            }
        }
        if (!exists) {
            // HueFilter is built with its no-argument constructor and then given the hue, unlike
            // the other filters that take their value in the constructor.
            HueFilter hueFilter = new HueFilter();
            hueFilter.setHue(hue);
            this.filterGroup.addFilter(hueFilter);
        }
    }

}
