/*
 * Reply listing Country lookup entries inside the common error envelope.
 */
package zw.zw.models.lookup.Responses;

import java.util.List;
import zw.zw.models.lookup.Country;
import zw.zw.models.Responses.BaseResponse;

public class CountryResponse extends BaseResponse {
    private List<Country> countries;

    public List<Country> getCountries() {
        return countries;
    }

}
