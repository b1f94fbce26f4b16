// Stand-in for MagicIndicator's IPagerIndicator (obfuscated name); a View that implements it is drawn under the titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.iiLlu4e2811LI;

public interface lu4e28_2 {
}
