// Stand-in for a support-library annotation under its obfuscated name (ae), which no served jar holds; the decompiled Play-services files name it.
package android.support.annotation;

public @interface ae {
}
