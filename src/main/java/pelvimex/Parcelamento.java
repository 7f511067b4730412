package pelvimex;

import componente.Acesso;
import componente.Callback;

import comum.modelo.FrmPrincipal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;

import javax.swing.JPanel;

/**
 * Body panel of "Movimento > Parcelamento". It hosts the list of debtors (Parcelamentos), whose
 * form ParcelamentoCad makes, lists, prints and cancels the agreements of the chosen person.
 * Principal hands it its window instead of a callback, so closing the list puts the main
 * window's home panel back.
 */
public class Parcelamento extends JPanel {

    private Frame parent;
    private Acesso acesso;
    private Parcelamentos parcelamentos;

    public Parcelamento(Frame parent, Acesso acesso) {
        this.parent = parent;
        this.acesso = acesso;
        initComponents();

        parcelamentos = new Parcelamentos(acesso, new Callback() {
            @Override
            public void acao() {
                fechar();
            }
        }, Global.Usuario.login, "PELVIMEX", Global.administrador);
        add(parcelamentos, BorderLayout.CENTER);
    }

    private void initComponents() {
        setBackground(new Color(255, 255, 255));
        setLayout(new BorderLayout());
    }

    /**
     * The focus goes on to the list, which passes it to its search field.
     */
    @Override
    public void requestFocus() {
        parcelamentos.requestFocus();
    }

    private void fechar() {
        if (parent instanceof FrmPrincipal) {
            ((FrmPrincipal) parent).exibirCorpoPadrao();
        }
    }
}
