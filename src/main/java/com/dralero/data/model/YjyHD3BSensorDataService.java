/*
 * Data-service contract for YjyHD3B readings, inheriting every BaseDataService operation.
 */
package com.dralero.data.model;

import com.devinsor.service.data.BaseDataService;

public interface YjyHD3BSensorDataService extends BaseDataService<YjyHD3BSensorData> {
}
