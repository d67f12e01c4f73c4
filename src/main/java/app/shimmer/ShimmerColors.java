package app.shimmer;

/**
 * This hard-coded resource ID has to match the generated ID of shimmer_color, or lookups hit
 * another resource.
 */
public final class ShimmerColors {

  /** shimmer_color 颜色资源 ID */
  public final static int shimmer_color = 2131099860;

}
