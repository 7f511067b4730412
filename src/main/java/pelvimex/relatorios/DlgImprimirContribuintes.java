package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import java.awt.Frame;

import javax.swing.JRadioButton;

/**
 * Relação de Contribuintes: as pessoas com dívida em aberto (não parcelada, não cancelada), com o
 * endereço e o tributo, filtradas por exercício, tributo e início do nome, impressas por
 * RptContribuintes.
 */
public class DlgImprimirContribuintes extends DlgDividasPorExercicio {

    private JRadioButton rdTributo;

    public DlgImprimirContribuintes(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Principal abre este diálogo sem dono, só com o acesso.
     */
    public DlgImprimirContribuintes(Acesso acesso) {
        super(null, acesso, "RELAÇÃO DE CONTRIBUINTES", "Nome");
    }

    protected JRadioButton criarTerceiraOrdem() {
        rdTributo = new JRadioButton();
        rdTributo.setText("Tributo");
        return rdTributo;
    }

    /**
     * 0 em qualquer dos exercícios = todos os exercícios. RptContribuintes junta a pesquisa depois
     * das suas condições (cada parte começa com " AND", sobre D, DI, DT e P) e recebe a ordem como
     * a lista de colunas depois de ORDER BY. Antes de imprimir procura uma linha com as mesmas
     * condições, para avisar quando nada é encontrado.
     */
    protected void ok() {
        StringBuilder pesquisa = new StringBuilder();
        int inicial = Util.extrairInteiro(txtExercicioInicial.getValue());
        int fim = Util.extrairInteiro(txtExercicioFinal.getValue());
        if (inicial != 0 && fim != 0) {
            pesquisa.append(" AND D.ID_EXERCICIO BETWEEN ").append(inicial).append(" AND ").append(fim);
        }
        filtrarTipoNome(pesquisa);

        String order;
        if (rdEndereco.isSelected()) {
            order = "L.NOME, DE.NUMERO, P.NOME";
        } else if (rdTributo.isSelected()) {
            order = "DT.DESCRICAO, P.NOME";
        } else {
            order = "P.NOME";
        }

        String sql = "SELECT 1 FROM PESSOA P \n"
                + " INNER JOIN DIVIDA D ON P.ID_PESSOA = D.ID_PESSOA \n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
                + " WHERE DI.VL_PRINCIPAL_PAGO < DI.VL_PRINCIPAL AND P.NOME IS NOT NULL AND P.NOME <> '' \n"
                + " AND (DI.ID_PARCELAMENTO = 0 or DI.ID_PARCELAMENTO IS NULL)\n"
                + " AND (DI.CANCELADO_DIVIDA = 0 AND D.CANCELADO_DIVIDA = 0)\n" + pesquisa + " LIMIT 1";
        if (acesso.newQuery(sql).getRowCount() == 0) {
            Util.mensagemAlerta("Nenhum contribuinte encontrado para a pesquisa informada!");
            return;
        }

        RptContribuintes rpt = new RptContribuintes(this, acesso, order, pesquisa.toString());
        rpt.exibirRelatorio();

        fechar();
    }
}
