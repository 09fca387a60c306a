/*
 * LearnArticles wraps a list of LearnArticle values in one object.
 */
package com.beldetor.MindShift.data.models.local

class LearnArticles(val items: List<LearnArticle>)
