package com.code.youpos;

/** Variable ids of the binding layouts, as the data-binding compiler generates them. */
public class BR {
    public static final int _all = 0;
    public static final int bean = 1;
}
