package com.dralero.common.tool;

import java.util.List;
import java.util.Map;

public class PageTool {
    public static List<Map<String, Object>> fenye(List<Map<String, Object>> resultList, Integer page, Integer limit, Integer countNUM){
        // Page is 1-based. The list is only sliced when it holds rows past the earlier pages.
        // Otherwise it is returned whole.
        if (resultList.size() > (page - 1) * limit){
            int jumpPage = (page - 1) * limit;
            int countNUM2 = countNUM - jumpPage;
            // Example: page 2, limit 10, countNUM 15 gives jumpPage 10 and countNUM2 5, so rows 10
            // to 14 are returned.
            if(countNUM2 / limit == 0){//最后一页，不足limit条数据
                resultList = resultList.subList(jumpPage, jumpPage + countNUM2);
            }else{
                resultList = resultList.subList(jumpPage, jumpPage + limit);
            }
        }
        return resultList;
    }
}
