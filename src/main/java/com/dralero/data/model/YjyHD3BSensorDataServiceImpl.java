/*
 * Binds YjyHD3BSensorData to the generic BaseDataServiceImpl, adding no behavior.
 */
package com.dralero.data.model;

import com.devinsor.service.data.BaseDataServiceImpl;

public class YjyHD3BSensorDataServiceImpl extends BaseDataServiceImpl<YjyHD3BSensorData> implements YjyHD3BSensorDataService {
}
