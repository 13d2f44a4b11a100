// Stand-in for the AutoConfig library's ConfigData: a marker for config classes, no more.
package me.shedaniel.autoconfig;

public interface ConfigData {
}
