/*
 * Holds one book's descriptive result: catalog, summary, author introduction, editor
 * recommendation and several cover paths or URLs, all strings.
 */
package com.tl.read.bean;

public class DirectoryBean {

    public Result result;

    public class Result {

        public String catalog;
        public String smallCoverPath;
        public String summary;
        public String coverUrl;
        public String authorIntroduction;
        public String mediumCoverPath;
        public String editorRecommend;
        public String coverPath;
    }
}
