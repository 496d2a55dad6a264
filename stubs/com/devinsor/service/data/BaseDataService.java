package com.devinsor.service.data;

/**
 * Stand-in for the com.devinsor typed data service. The services of this library only extend it.
 */
public interface BaseDataService<T> {
}
