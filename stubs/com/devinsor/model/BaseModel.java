package com.devinsor.model;

/**
 * Stand-in for the com.devinsor data framework's base record, which cannot be had here. The
 * records of this library only extend it.
 */
public abstract class BaseModel {
}
