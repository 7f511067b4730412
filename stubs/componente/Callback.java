/*
 * Stand-in for the maker's componente library: the callback interface that screens and
 * dialogs call when they finish (close a form, open the login after the splash, ...).
 */
package componente;

public interface Callback {

    void acao();
}
