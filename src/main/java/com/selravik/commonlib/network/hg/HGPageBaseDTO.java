/*
 * Paged list response that adds total, page count, first/last flags, a next value and the item
 * list to the common envelope. handlePageResult emits the whole object on success, so callers can
 * read the paging fields alongside data.
 */
package com.selravik.commonlib.network.hg;

import com.selravik.commonlib.NotProguard;

import java.util.List;

/**
 * 列表 基类 DTO
 */
@NotProguard
public class HGPageBaseDTO<T> extends HGDTO {

    /**
     * 总记录数
     */
    public Integer total;

    /**
     * 最大页数
     */
    public Integer maxPage;

    /**
     * Boxed types stay null when the response omits them, so unboxing without a check can throw.
     */
    public Boolean first;

    public Boolean last;

    /**
     * 下一页
     */
    public String next;

    public List<T> getData() {
        return data;
    }

    /**
     * 数据
     */
    public List<T> data;


    /**
     * Empty nested types with no members.
     */
    public static class Query {
    }

    public static class PageQuery {
    }

    public Integer getTotal() {
        return total;
    }

    public Integer getMaxPage() {
        return maxPage;
    }

    public Boolean getFirst() {
        return first;
    }

    public Boolean getLast() {
        return last;
    }

    public String getNext() {
        return next;
    }


    public void setData(List<T> data) {
        this.data = data;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setMaxPage(Integer maxPage) {
        this.maxPage = maxPage;
    }

    public void setFirst(Boolean first) {
        this.first = first;
    }

    public void setLast(Boolean last) {
        this.last = last;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
