package com.prilenex.whitney.integration.beans.lws;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

@XStreamAlias("Topic")
public class Topic extends BaseBean {
    private static final long serialVersionUID = -2361193442280194594L;

    @XStreamAlias("ParentRef")
    private String parentUri;

    @XStreamAlias("ChildrenRef")
    private String childrenUri;

    @XStreamAlias("OpenLinkRef")
    private String openLinkUri;

    @XStreamAlias("Collapsed")
    private Boolean collapsed;

    @XStreamAlias("Color")
    private Color color;

    @XStreamAlias("Boundary")
    private String boundaryUri;

    @XStreamAlias("Depth")
    private String depth;

    @XStreamAlias("Hyperlink")
    private String hyperlinkUri;

    @XStreamAlias("Layout")
    private Layout layout;

    @XStreamAlias("SubTopicShape")
    private Shape subTopicShape;

    @XStreamAlias("TextAlignment")
    private String textAlignment;

    @XStreamAlias("TextCapitalization")
    private String textCapitalization;

    @XStreamAlias("TopicType")
    private String topicType;

    @XStreamAlias("VerticalTextAlignment")
    private String verticalTextAlignment;

    @XStreamAlias("Weight")
    private int weight;

    @XStreamAlias("Children")
    private List<Reference> children;

    @XStreamAlias("Relationships")
    private List<Reference> relationships;

    public String getParentUri() {
        return parentUri;
    }

    /**
     * @param parentUri the parentUri to set
     */
    public void setParentUri(String parentUri) {
        this.parentUri = parentUri;
    }

    public String getChildrenUri() {
        return childrenUri;
    }

    /**
     * @param childrenUri the childrenUri to set
     */
    public void setChildrenUri(String childrenUri) {
        this.childrenUri = childrenUri;
    }

    public String getOpenLinkUri() {
        return openLinkUri;
    }

    /**
     * @param openLinkUri the openLinkUri to set
     */
    public void setOpenLinkUri(String openLinkUri) {
        this.openLinkUri = openLinkUri;
    }

    public Boolean getCollapsed() {
        return collapsed;
    }

    /**
     * @param collapsed the collapsed to set
     */
    public void setCollapsed(Boolean collapsed) {
        this.collapsed = collapsed;
    }

    public Color getColor() {
        return color;
    }

    /**
     * @param color the color to set
     */
    public void setColor(Color color) {
        this.color = color;
    }

    public String getBoundary() {
        return boundaryUri;
    }

    /**
     * @param boundaryUri the boundary to set
     */
    public void setBoundary(String boundaryUri) {
        this.boundaryUri = boundaryUri;
    }

    public String getDepth() {
        return depth;
    }

    /**
     * @param depth the depth to set
     */
    public void setDepth(String depth) {
        this.depth = depth;
    }

    public String getHyperlinkRef() {
        return hyperlinkUri;
    }

    /**
     * @param hyperlinkUri the hyperlinkUri to set
     */
    public void setHyperlinkRef(String hyperlinkUri) {
        this.hyperlinkUri = hyperlinkUri;
    }

    public Layout getLayout() {
        return layout;
    }

    /**
     * @param layout the layout to set
     */
    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public Shape getSubTopicShape() {
        return subTopicShape;
    }

    /**
     * @param subTopicShape the subTopicShape to set
     */
    public void setSubTopicShape(Shape subTopicShape) {
        this.subTopicShape = subTopicShape;
    }

    public String getTextAlignment() {
        return textAlignment;
    }

    /**
     * @param textAlignment the textAlignment to set
     */
    public void setTextAlignment(String textAlignment) {
        this.textAlignment = textAlignment;
    }

    public String getTextCapitalization() {
        return textCapitalization;
    }

    /**
     * @param textCapitalization the textCapitalization to set
     */
    public void setTextCapitalization(String textCapitalization) {
        this.textCapitalization = textCapitalization;
    }

    public String getTopicType() {
        return topicType;
    }

    /**
     * @param topicType the topicType to set
     */
    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    public String getVerticalTextAlignment() {
        return verticalTextAlignment;
    }

    /**
     * @param verticalTextAlignment the verticalTextAlignment to set
     */
    public void setVerticalTextAlignment(String verticalTextAlignment) {
        this.verticalTextAlignment = verticalTextAlignment;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * @param weight the weight to set
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    public List<Reference> getChildren() {
        return children;
    }

    /**
     * @param children the children to set
     */
    public void setChildren(List<Reference> children) {
        this.children = children;
    }

    public List<Reference> getRelationships() {
        return relationships;
    }

    /**
     * @param relationships the relationships to set
     */
    public void setRelationships(List<Reference> relationships) {
        this.relationships = relationships;
    }

}
