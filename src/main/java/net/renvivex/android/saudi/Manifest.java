package net.renvivex.android.saudi;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name built from the package name, generated from the manifest.
         */
        public static final String C2D_MESSAGE="net.renvivex.android.saudi.permission.C2D_MESSAGE";
    }
}
