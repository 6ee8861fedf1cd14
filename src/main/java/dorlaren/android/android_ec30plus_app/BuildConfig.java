package dorlaren.android.android_ec30plus_app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "dorlaren.android.android_ec30plus_app.cummins";
  public static final String BUILD_TYPE = "production";
  public static final String VERSION_NAME = "1.0.58";
  public static final int VERSION_CODE = 58;
}
