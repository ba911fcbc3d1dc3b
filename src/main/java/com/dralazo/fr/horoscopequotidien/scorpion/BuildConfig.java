package com.dralazo.fr.horoscopequotidien.scorpion;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dralazo.fr.horoscopequotidien.scorpion";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 103;
  public static final String VERSION_NAME = "";
  @Deprecated
  public static final String PACKAGE_NAME = "com.dralazo.fr.horoscopequotidien.scorpion";
}
