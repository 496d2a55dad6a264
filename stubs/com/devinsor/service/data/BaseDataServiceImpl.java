package com.devinsor.service.data;

/**
 * Stand-in for the com.devinsor data service base class. The services of this library only
 * extend it.
 */
public class BaseDataServiceImpl<T> implements BaseDataService<T> {
}
