/*
 * Stand-in for the maker's comum library: the operation recorded in the user-activity audit. The
 * stored code is the ordinal, which the audit report reads as 0 = INSERÇÃO, 1 = ALTERAÇÃO and
 * 2 = EXCLUSÃO.
 */
package comum;

public enum OperacaoRotina
{
    insercao, alteracao, exclusao
}
