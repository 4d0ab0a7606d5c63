package tooltip;

/**
 * What a ToolTipView shows and how.
 */
public final class ToolTipConfig {
    public CharSequence text;
    public int textColor;
    public int backgroundColor;
    /**
     * Fully opaque unless set. It is applied in applyPosition.
     */
    public float alpha = 1f;
    public boolean closeable;
}
