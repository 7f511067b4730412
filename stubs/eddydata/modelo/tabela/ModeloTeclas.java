/*
 * Stand-in for the maker's eddydata.modelo.tabela library: the row-by-row editing of a table.
 * The subclass gives the five actions, each returning the table's new state; invocarX() runs an
 * action and passes its result to setStatusTabela. instalar() binds keys of the table to them:
 * Insert inserts, Delete removes and Escape cancels the row being inserted or edited (while a
 * cell is being edited, Escape only leaves the cell, as in any JTable).
 */
package eddydata.modelo.tabela;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

public abstract class ModeloTeclas {

    private StatusTabela statusTabela = StatusTabela.NAVEGACAO;

    public abstract StatusTabela inserir();

    public abstract StatusTabela salvar();

    public abstract StatusTabela cancelar();

    public abstract StatusTabela remover();

    public abstract StatusTabela alterar();

    public StatusTabela getStatusTabela() {
        return statusTabela;
    }

    public void setStatusTabela(StatusTabela statusTabela) {
        this.statusTabela = statusTabela;
    }

    public void invocarInserir() {
        setStatusTabela(inserir());
    }

    public void invocarAlterar() {
        setStatusTabela(alterar());
    }

    public void invocarSalvar() {
        setStatusTabela(salvar());
    }

    public void invocarCancelar() {
        setStatusTabela(cancelar());
    }

    public void invocarRemover() {
        setStatusTabela(remover());
    }

    public void instalar(final JTable tabela) {
        InputMap teclas = tabela.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        Object nomeEsc = teclas.get(esc);
        final Action escOriginal = nomeEsc == null ? null : tabela.getActionMap().get(nomeEsc);

        teclas.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), "modeloTeclas.inserir");
        tabela.getActionMap().put("modeloTeclas.inserir", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                invocarInserir();
            }
        });

        teclas.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "modeloTeclas.remover");
        tabela.getActionMap().put("modeloTeclas.remover", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (!tabela.isEditing()) {
                    invocarRemover();
                }
            }
        });

        teclas.put(esc, "modeloTeclas.cancelar");
        tabela.getActionMap().put("modeloTeclas.cancelar", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (tabela.isEditing()) {
                    if (escOriginal != null) {
                        escOriginal.actionPerformed(e);
                    }
                } else if (getStatusTabela() != StatusTabela.NAVEGACAO) {
                    invocarCancelar();
                }
            }
        });
    }
}
