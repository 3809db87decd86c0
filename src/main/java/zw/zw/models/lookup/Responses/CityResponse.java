/*
 * Reply listing City lookup entries inside the common error envelope.
 */
package zw.zw.models.lookup.Responses;

import java.util.List;
import zw.zw.models.lookup.City;
import zw.zw.models.Responses.BaseResponse;

public class CityResponse extends BaseResponse {
    private List<City> cities;

    public List<City> getCities() {
        return cities;
    }

}
