/*
 * Uses reflection to check the annotations on the YjyHD3BSensorData record and that its service
 * implementation has the matching interface type. getFields also counts public fields inherited
 * from SensorData, 26 in all, and each field must carry a P whose value is its own name. data_time
 * on SensorData must carry the index asc,desc.
 */
package com.dralero.data.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.devinsor.model.annotation.M;
import com.devinsor.service.data.BaseDataService;
import com.devinsor.web.annotation.P;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class SensorDataTest {
    @Test
    void recordsAndService() throws Exception {
        assertEquals("llwl_sensor_data_yjy_hd3b", YjyHD3BSensorData.class.getAnnotation(M.class).value());
        Field[] fields = YjyHD3BSensorData.class.getFields();
        assertEquals(10 + 16, fields.length);
        for (Field field : fields) {
            assertEquals(field.getName(), field.getAnnotation(P.class).value());
        }
        assertEquals("asc,desc", SensorData.class.getField("data_time").getAnnotation(M.class).index());
        BaseDataService<YjyHD3BSensorData> service = new YjyHD3BSensorDataServiceImpl();
        assertTrue(service instanceof YjyHD3BSensorDataService);
    }
}
