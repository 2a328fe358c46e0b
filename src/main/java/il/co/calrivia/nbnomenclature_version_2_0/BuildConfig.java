package il.co.calrivia.nbnomenclature_version_2_0;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "il.co.calrivia.nbnomenclature";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nbn_version_2_0";
  public static final int VERSION_CODE = 247;
  public static final String VERSION_NAME = "3.7";
  public static final String HOST = "https://host.example";
  public static final String SENDER_ID = "YOUR_SENDER_ID";
}
