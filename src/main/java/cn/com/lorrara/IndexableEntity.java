package cn.com.lorrara;

public interface IndexableEntity {

    /**
     * 获取需要索引的字段
     *
     * @return 需要索引的字段
     */
    public String getFieldIndexBy();

    /**
     * 设置需要索引的字段
     *
     * @param field 需要索引的字段
     */
    public void setFieldIndexBy(String field);

    /**
     * 设置需要索引的字段的拼音
     *
     * @param field 需要索引的字段的拼音
     */
    public void setFieldPinyinIndexBy(String field);

}
