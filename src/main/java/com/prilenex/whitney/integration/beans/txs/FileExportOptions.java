/*
 * Holds the settings for one document export as a flat bean that XStream maps to the element
 * txsOptions. It covers the target and session identifiers, outline numbering, task columns,
 * content flags, link, document and attachment prefixes, map graphic size, per-level style names
 * and slide options. Every instance field has a default in its initializer, so a bean built with
 * new already carries a complete option set and callers set only what differs. No field has its
 * own alias, so each XML element takes its field's name, and every accessor just reads or writes
 * its field.
 */
package com.prilenex.whitney.integration.beans.txs;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Document export options
 * 
 *
 */
@XStreamAlias("txsOptions")
public class FileExportOptions 
    extends BaseBean {

    /**
     * Fixed version number for Java serialization. If it changes, previously serialized instances
     * fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 5772194975370916348L;
    
    /**
     * The identity fields start as empty strings rather than null, so their getters return
     * non-null values. That holds only until a setter is given null, since the setters store
     * whatever they receive.
     */
    private String id = "";
    private String targetId = "";
    private String sourceHyperlink = "";
    private String sessionId = "";
    
    /**
     * The targetFileName accessors at the end of the class also read and write targetName.
     */
    private String targetType = "";
    private String targetName = "";
    
    //outline options
    private String numberScheme = "decimal";
    /**
     * The levels are kept as text, so "3" is a string. Code that compares them as numbers has to
     * parse them and handle text that is not a number. numberScheme is a free string too,
     * defaulting to decimal.
     */
    private String numberUntil = "3";
    private String indentUntil = "3";
    //task
    private boolean taskStart = false;
    /**
     * All six task flags default to false, so callers turn on only the ones they want.
     */
    private boolean taskDue = false;
    private boolean taskDuration = false;
    private boolean taskPriority = false;
    private boolean taskResources = false;
    private boolean taskComplete = false;
    
    //export options
    private boolean exportIcons = true;
    /**
     * The export flags have mixed defaults. Icons, notes, callouts, overview and insertToc start
     * on, while comments, markers, skipEmpty and spreadsheet start off.
     */
    private boolean exportNotes = true;
    private boolean exportCallouts = true;
    private boolean exportComments = false;
    private boolean exportMarkers = false;
    private boolean exportOverview = true;
    private boolean insertToc = true;
    private boolean skipEmpty = false;
    private boolean exportSpreadsheet = false;
    
    //export links
    private boolean exportLinks = true;
    /**
     * Each prefix sits beside the flag it is grouped with and is stored exactly as given. Nothing
     * here resolves or validates the default strings. exportLinksRelname starts off.
     */
    private String exportLinksPrefix = "docx.link.default";
    private boolean exportLinksRelname = false;
    
    //export docs
    private boolean exportDocs = true;
    private String exportDocsPrefix = "docx.doc.default";
    
    //export attachments
    private boolean exportAttachments = true;
    private String exportAttachmentsPrefix = "docx.attach.default";
    
    //map graphic
    private String mapGraphicLevel = "As shown";
    /**
     * mapGraphicWidth is the only int option. It defaults to 1280, and the setter accepts any int,
     * zero and negative values included.
     */
    private int mapGraphicWidth = 1280;
    private String headerText = "";
    private String footerText = "";
    
    //mindmap
    private String styleCentral = "MMTitle";
    /**
     * Style names cover the central entry, notes and levels one to nine. Each level default ends
     * in its level number; for example, styleLevel4 defaults to MMTopic4. Adding a tenth level
     * would need its own field, getter and setter, since there is no indexed access.
     */
    private String styleNotes = "Normal";
    private String styleLevel1 = "MMTopic1";
    private String styleLevel2 = "MMTopic2";
    private String styleLevel3 = "MMTopic3";
    private String styleLevel4 = "MMTopic4";
    private String styleLevel5 = "MMTopic5";
    private String styleLevel6 = "MMTopic6";
    private String styleLevel7 = "MMTopic7";
    private String styleLevel8 = "MMTopic8";
    private String styleLevel9 = "MMTopic9";
    
    //powerpoint
    private String topicDepth = "Topic Level 3";
    /**
     * topicDepth above is the text "Topic Level 3", not a number. Of the slide flags, topicLinks,
     * topicObjects and iconBullets start off and the other six start on.
     */
    private boolean topicLinks = false;
    private boolean topicObjects = false;
    private boolean speakerNotes = true;
    private boolean showCallouts = true;
    /**
     * Kept as a six-character string with no leading marker. The setter accepts any string without
     * checking its format.
     */
    private String calloutBackground = "FFCCFF";
    private boolean showFooter = true;
    private boolean imageBorder = true;
    private boolean iconBullets = false;
    private boolean slideNumber = true;
    private boolean removeNewlines = true;

    
    /**
     * Overrides the base-class accessor, so the id comes from this class's own field, which starts
     * as an empty string.
     */
    @Override
	public String getId() {
		return id;
	}
    @Override
	public void setId(String id) {
		this.id = id;
	}
	public String getTargetId() {
		return targetId;
	}
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
	public String getSourceHyperlink() {
		return sourceHyperlink;
	}
	public void setSourceHyperlink(String sourceHyperlink) {
		this.sourceHyperlink = sourceHyperlink;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getNumberScheme() {
		return numberScheme;
	}
	public void setNumberScheme(String numberScheme) {
		this.numberScheme = numberScheme;
	}
	public String getNumberUntil() {
		return numberUntil;
	}
	public void setNumberUntil(String numberUntil) {
		this.numberUntil = numberUntil;
	}
	public String getIndentUntil() {
		return indentUntil;
	}
	public void setIndentUntil(String indentUntil) {
		this.indentUntil = indentUntil;
	}
	/**
	 * Boolean getters use the is prefix and the others use get, following JavaBeans naming, so
	 * bean-based tools see each option as a readable property.
	 */
	public boolean isTaskStart() {
		return taskStart;
	}
	public void setTaskStart(boolean taskStart) {
		this.taskStart = taskStart;
	}
	public boolean isTaskDue() {
		return taskDue;
	}
	public void setTaskDue(boolean taskDue) {
		this.taskDue = taskDue;
	}
	public boolean isTaskDuration() {
		return taskDuration;
	}
	public void setTaskDuration(boolean taskDuration) {
		this.taskDuration = taskDuration;
	}
	public boolean isTaskPriority() {
		return taskPriority;
	}
	public void setTaskPriority(boolean taskPriority) {
		this.taskPriority = taskPriority;
	}
	public boolean isTaskResources() {
		return taskResources;
	}
	public void setTaskResources(boolean taskResources) {
		this.taskResources = taskResources;
	}
	public boolean isTaskComplete() {
		return taskComplete;
	}
	public void setTaskComplete(boolean taskComplete) {
		this.taskComplete = taskComplete;
	}
	public boolean isExportIcons() {
		return exportIcons;
	}
	public void setExportIcons(boolean exportIcons) {
		this.exportIcons = exportIcons;
	}
	public boolean isExportNotes() {
		return exportNotes;
	}
	public void setExportNotes(boolean exportNotes) {
		this.exportNotes = exportNotes;
	}
	public boolean isExportCallouts() {
		return exportCallouts;
	}
	public void setExportCallouts(boolean exportCallouts) {
		this.exportCallouts = exportCallouts;
	}
	public boolean isExportComments() {
		return exportComments;
	}
	public void setExportComments(boolean exportComments) {
		this.exportComments = exportComments;
	}
	public boolean isExportMarkers() {
		return exportMarkers;
	}
	public void setExportMarkers(boolean exportMarkers) {
		this.exportMarkers = exportMarkers;
	}
	public boolean isExportOverview() {
		return exportOverview;
	}
	public void setExportOverview(boolean exportOverview) {
		this.exportOverview = exportOverview;
	}
	public boolean isInsertToc() {
		return insertToc;
	}
	public void setInsertToc(boolean insertToc) {
		this.insertToc = insertToc;
	}
	public boolean isSkipEmpty() {
		return skipEmpty;
	}
	public void setSkipEmpty(boolean skipEmpty) {
		this.skipEmpty = skipEmpty;
	}
	public boolean isExportSpreadsheet() {
		return exportSpreadsheet;
	}
	public void setExportSpreadsheet(boolean exportSpreadsheet) {
		this.exportSpreadsheet = exportSpreadsheet;
	}
	public boolean isExportLinks() {
		return exportLinks;
	}
	public void setExportLinks(boolean exportLinks) {
		this.exportLinks = exportLinks;
	}
	public String getExportLinksPrefix() {
		return exportLinksPrefix;
	}
	public void setExportLinksPrefix(String exportLinksPrefix) {
		this.exportLinksPrefix = exportLinksPrefix;
	}
	public boolean isExportLinksRelname() {
		return exportLinksRelname;
	}
	public void setExportLinksRelname(boolean exportLinksRelname) {
		this.exportLinksRelname = exportLinksRelname;
	}
	public boolean isExportDocs() {
		return exportDocs;
	}
	public void setExportDocs(boolean exportDocs) {
		this.exportDocs = exportDocs;
	}
	public String getExportDocsPrefix() {
		return exportDocsPrefix;
	}
	public void setExportDocsPrefix(String exportDocsPrefix) {
		this.exportDocsPrefix = exportDocsPrefix;
	}
	public boolean isExportAttachments() {
		return exportAttachments;
	}
	public void setExportAttachments(boolean exportAttachments) {
		this.exportAttachments = exportAttachments;
	}
	public String getExportAttachmentsPrefix() {
		return exportAttachmentsPrefix;
	}
	public void setExportAttachmentsPrefix(String exportAttachmentsPrefix) {
		this.exportAttachmentsPrefix = exportAttachmentsPrefix;
	}
	public String getMapGraphicLevel() {
		return mapGraphicLevel;
	}
	public void setMapGraphicLevel(String mapGraphicLevel) {
		this.mapGraphicLevel = mapGraphicLevel;
	}
	public int getMapGraphicWidth() {
		return mapGraphicWidth;
	}
	public void setMapGraphicWidth(int mapGraphicWidth) {
		this.mapGraphicWidth = mapGraphicWidth;
	}
	public String getHeaderText() {
		return headerText;
	}
	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}
	public String getFooterText() {
		return footerText;
	}
	public void setFooterText(String footerText) {
		this.footerText = footerText;
	}
	public String getStyleCentral() {
		return styleCentral;
	}
	public void setStyleCentral(String styleCentral) {
		this.styleCentral = styleCentral;
	}
	public String getStyleNotes() {
		return styleNotes;
	}
	public void setStyleNotes(String styleNotes) {
		this.styleNotes = styleNotes;
	}
	public String getStyleLevel1() {
		return styleLevel1;
	}
	public void setStyleLevel1(String styleLevel1) {
		this.styleLevel1 = styleLevel1;
	}
	public String getStyleLevel2() {
		return styleLevel2;
	}
	public void setStyleLevel2(String styleLevel2) {
		this.styleLevel2 = styleLevel2;
	}
	public String getStyleLevel3() {
		return styleLevel3;
	}
	public void setStyleLevel3(String styleLevel3) {
		this.styleLevel3 = styleLevel3;
	}
	public String getStyleLevel4() {
		return styleLevel4;
	}
	public void setStyleLevel4(String styleLevel4) {
		this.styleLevel4 = styleLevel4;
	}
	public String getStyleLevel5() {
		return styleLevel5;
	}
	public void setStyleLevel5(String styleLevel5) {
		this.styleLevel5 = styleLevel5;
	}
	public String getStyleLevel6() {
		return styleLevel6;
	}
	public void setStyleLevel6(String styleLevel6) {
		this.styleLevel6 = styleLevel6;
	}
	public String getStyleLevel7() {
		return styleLevel7;
	}
	public void setStyleLevel7(String styleLevel7) {
		this.styleLevel7 = styleLevel7;
	}
	public String getStyleLevel8() {
		return styleLevel8;
	}
	public void setStyleLevel8(String styleLevel8) {
		this.styleLevel8 = styleLevel8;
	}
	public String getStyleLevel9() {
		return styleLevel9;
	}
	public void setStyleLevel9(String styleLevel9) {
		this.styleLevel9 = styleLevel9;
	}
	
	public String getTopicDepth() {
		return topicDepth;
	}
	public void setTopicDepth(String topicDepth) {
		this.topicDepth = topicDepth;
	}
	public boolean isTopicLinks() {
		return topicLinks;
	}
	public void setTopicLinks(boolean topicLinks) {
		this.topicLinks = topicLinks;
	}
	public boolean isTopicObjects() {
		return topicObjects;
	}
	public void setTopicObjects(boolean topicObjects) {
		this.topicObjects = topicObjects;
	}
	public boolean isSpeakerNotes() {
		return speakerNotes;
	}
	public void setSpeakerNotes(boolean speakerNotes) {
		this.speakerNotes = speakerNotes;
	}
	public boolean isShowCallouts() {
		return showCallouts;
	}
	public void setShowCallouts(boolean showCallouts) {
		this.showCallouts = showCallouts;
	}
	public String getCalloutBackground() {
		return calloutBackground;
	}
	public void setCalloutBackground(String calloutBackground) {
		this.calloutBackground = calloutBackground;
	}
	public boolean isShowFooter() {
		return showFooter;
	}
	public void setShowFooter(boolean showFooter) {
		this.showFooter = showFooter;
	}
	public boolean isImageBorder() {
		return imageBorder;
	}
	public void setImageBorder(boolean imageBorder) {
		this.imageBorder = imageBorder;
	}
	
	public boolean isIconBullets() {
		return iconBullets;
	}
	public void setIconBullets(boolean iconBullets) {
		this.iconBullets = iconBullets;
	}
	public boolean isSlideNumber() {
		return slideNumber;
	}
	public void setSlideNumber(boolean slideNumber) {
		this.slideNumber = slideNumber;
	}
	public boolean isRemoveNewlines() {
		return removeNewlines;
	}
	public void setRemoveNewlines(boolean removeNewlines) {
		this.removeNewlines = removeNewlines;
	}
	public String getTargetType() {
		return targetType;
	}
	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}
	public String getTargetName() {
		return targetName;
	}
	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
	
	// alias accessors for targetName
	public void setTargetFileName(String name) {
		// Writes the same field as setTargetName, so the two setters overwrite each other and the
		// last call wins. Because XStream works on fields, this pair adds no XML element of its
		// own.
		this.targetName = name;
	}
	/**
	 * Returns exactly what getTargetName returns.
	 */
	public String getTargetFileName() {
		return this.targetName;
	}
}
