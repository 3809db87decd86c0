/*
 * Reply listing the membership packages on offer, inside the common error envelope.
 */
package zw.zw.models.Responses;

import java.util.List;
import zw.zw.models.MembershipPackage;

public class MembershipPackageResponse extends BaseResponse {
    private List<MembershipPackage> packages;

    public List<MembershipPackage> getPackages() {
        return packages;
    }

}
