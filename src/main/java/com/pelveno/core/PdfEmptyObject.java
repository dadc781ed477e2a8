package com.pelveno.core;

/**
 * 空对象
 */
public class PdfEmptyObject {
}
