/*
 * Three template kinds; each constant's ordinal follows declaration order, from 0 to 2.
 */
package app.template;

public enum TemplateKind {
    Template,
    GroupTemplate,
    Blueprint,
}
