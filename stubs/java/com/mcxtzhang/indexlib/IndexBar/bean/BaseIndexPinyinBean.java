/* Stand-in for IndexBar (com.mcxtzhang.indexlib), not served: base of the list beans sorted under
 * an index bar. A bean names the text it is indexed by (getTarget) and may opt out of the pinyin
 * conversion and of the floating section header. */
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean {

    /** The text the bean is indexed and sorted by. */
    public abstract String getTarget();

    /** Whether getTarget needs converting to pinyin before indexing. */
    public boolean isNeedToPinyin() {
        return true;
    }

    /** Whether the bean shows under a floating section header. */
    public boolean isShowSuspension() {
        return true;
    }
}
