package info.cd120.app.doctor.lib_module.data;

import java.util.List;

/**
 * Query of a page of the order pool by tags and search text.
 */
public class MatchingReq {

    public int pageNum;
    public List<String> tagIds;
    public String keyword;

    /**
     * No-arg form for Gson; pageNum is 0 and the rest null.
     */
    public MatchingReq() {
    }

    /**
     * The list is kept as passed, so later changes to it show in the request.
     */
    public MatchingReq(int pageNum, List<String> tagIds, String keyword) {
        this.pageNum = pageNum;
        this.tagIds = tagIds;
        this.keyword = keyword;
    }
}
