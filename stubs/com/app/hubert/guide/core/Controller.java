// Stand-in for NewbieGuide's Controller: holds one guide's pages (set through the guidePages field).
package com.app.hubert.guide.core;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Controller {
    private List<GuidePage> guidePages = new ArrayList<>();
}
