package com.pellevo.flymouse.bean;

import java.util.List;

/**
 * Paged question comments with next flag. count is sent alongside and is not derived from result.
 */
public class QuestionCommentResponse extends MainBaseBean {
    boolean next;
    int count;
    List<QuestionComment> result;

    public boolean isNext() {
        return next;
    }

    public int getCount() {
        return count;
    }

    public List<QuestionComment> getResult() {
        return result;
    }

    /**
     * One comment. As a MainBaseBean it can be shown in a multi-type list.
     */
    public static class QuestionComment extends MainBaseBean {
        int starLevel;
        User user;
        String content;
        String scheme;
        List<Label> labels;

        public int getStarLevel() {
            return starLevel;
        }

        public User getUser() {
            return user;
        }

        public String getContent() {
            return content;
        }

        public String getScheme() {
            return scheme;
        }

        public List<Label> getLabels() {
            return labels;
        }
    }
}
