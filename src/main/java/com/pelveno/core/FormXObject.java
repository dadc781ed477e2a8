package com.pelveno.core;

/** A PDF function (the form's soft mask transfer function); the renderer evaluates it. */
public class FormXObject {
}
