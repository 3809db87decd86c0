/*
 * Reply listing success stories, each a title and content, inside the envelope.
 */
package zw.zw.models.Responses;

import java.util.List;
import zw.zw.models.SuccessStory;

public class SuccessStoriesResponse extends BaseResponse {
    private List<SuccessStory> stories;

    public List<SuccessStory> getStories() {
        return stories;
    }

}
