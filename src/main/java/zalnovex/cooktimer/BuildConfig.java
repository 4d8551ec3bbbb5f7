package zalnovex.cooktimer;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
