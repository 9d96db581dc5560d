package com.makeramen.roundedimageview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention only, so nothing can read this annotation at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface b_2 {

    int C = 0;
    int D = 1;
    int E = 2;
    int F = 3;

}
