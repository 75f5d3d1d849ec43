package com.quasatec.gametimelibrary.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits an article body into paragraphs. The news feeds mark a paragraph break with the two
 * characters backslash and n; real line breaks count too.
 */
public final class ArticleParser {

    private ArticleParser() {
    }

    /**
     * Returns the non-blank paragraphs, trimmed, in order; an empty list for a null body.
     */
    public static List<String> getParagraphsFromArticle(String article) {
        List<String> paragraphs = new ArrayList<>();
        if (article != null) {
            for (String paragraph : article.split("\\\\n|\\r?\\n")) {
                String trimmed = paragraph.trim();
                if (trimmed.length() > 0) {
                    paragraphs.add(trimmed);
                }
            }
        }
        return paragraphs;
    }
}
