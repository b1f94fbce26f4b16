// Stand-in for NewbieGuide's GuidePage: one page of a guide.
package com.app.hubert.guide.model;

public class GuidePage {
}
