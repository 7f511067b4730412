/*
 * Generates bank payment slips for a list of installments and shows or prints them. emitir reads
 * the configured slip bank account and picks the Banco implementation from the bank number. Each
 * installment then gets one query for the payer's name and address, and a BoletoBean is filled
 * with the shared account data plus the installment's due date, nosso número, document number and
 * amount. Every slip is added to a single Relatorio, whose JasperPrint goes to a viewer or
 * straight to the printer. The caller's progress dialog counts the installments as they are
 * processed.
 */
package pelvimex.relatorios;

import componente.Util;

import pelvimex.Global;
import pelvimex.Parcela;

import eddydata.boleto.Banco;
import eddydata.boleto.BancoBrasil;
import eddydata.boleto.BancoReal;
import eddydata.boleto.Bancoob;
import eddydata.boleto.BoletoBean;
import eddydata.boleto.Bradesco;
import eddydata.boleto.CaixaEconomica;
import eddydata.boleto.Hsbc;
import eddydata.boleto.Itau;
import eddydata.boleto.NossaCaixa;
import eddydata.boleto.Relatorio;
import eddydata.boleto.SantanderBanespa;
import eddydata.modelo.janela.DlgProgresso;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptBoleto {

    private Connection c;
    private List<Parcela> parcelas;
    private DlgProgresso dlg;
    /**
     * Custom slip body; when null, emitir builds one from the bank's CORPO_BOLETO text.
     */
    private String descricao;

    public RptBoleto(Connection c, List<Parcela> parcelas, DlgProgresso dlg, String descricao) {
        this.c = c;

        this.parcelas = parcelas;
        this.dlg = dlg;
        this.descricao = descricao;

    }

    /**
     * Stops with an alert and no slips when no account row exists or the branch is missing or
     * longer than 4 characters. Throws when the bank number has no mapped Banco or any
     * installment's payer address is not found, so one bad installment stops the whole batch.
     */
    public void emitir(boolean visualizar) throws SQLException, JRException {
        String sql = "select NUMERO, AGENCIA, DV_AGENCIA, CONTA, DV_CONTA, CORPO_BOLETO,"
                + "BOLETO_LOCAL_PAGTO_1, BOLETO_LOCAL_PAGTO_2, BOLETO_CARTEIRA, BOLETO_ESPECIE_DOCUMENTO from BANCO "
                + "where ID_BANCO = " + Global.getIdBancoBoleto(c);
        ResultSet rs = c.createStatement().executeQuery(sql);
        if (!rs.next()) {
            Util.mensagemAlerta("Não foi definido uma conta para a utilização de boletos!");
            rs.getStatement().close();
            return;
        }
        String agencia = rs.getString("AGENCIA");
        if (agencia == null || agencia.length() > 4) {
            Util.mensagemAlerta("Verifique no cadastro de banco a agência deve conter 4 digitos");
            return;
        }
        String dvAgencia = Util.extrairStr(rs.getString("DV_AGENCIA"));
        String contaCorrente = rs.getString("CONTA");
        String dvContaCorrente = Util.extrairStr(rs.getString("DV_CONTA"));
        String numero = rs.getString("NUMERO");
        String corpoBoleto;
        // The body is split on line breaks below, so the default puts the fixed "FINALIDADE" line
        // first and the configured text after it.
        if (descricao == null) {
            corpoBoleto = "FINALIDADE: PELVIMEX\n" + Util.extrairStr(rs.getString("CORPO_BOLETO"));
        } else {
            corpoBoleto = descricao;
        }
        String localPagto1 = rs.getString("BOLETO_LOCAL_PAGTO_1");
        String localPagto2 = rs.getString("BOLETO_LOCAL_PAGTO_2");
        String carteira = rs.getString("BOLETO_CARTEIRA");
        String especieDocumento = rs.getString("BOLETO_ESPECIE_DOCUMENTO");

        rs.getStatement().close();

        Banco banco = null;
        // Parses the bank number as an integer, so a non-numeric value throws
        // NumberFormatException; each listed number selects one Banco implementation.
        switch (new Integer(numero)) {
            case 1:
                banco = new BancoBrasil();
                break;
            case 237:
                banco = new Bradesco();
                break;
            case 341:
                banco = new Itau();
                break;
            case 399:
                banco = new Hsbc();
                break;
            case 151:
                banco = new NossaCaixa();
                break;
            case 356:
                banco = new BancoReal();
                break;
            case 756:
                banco = new Bancoob();
                break;
            case 104:
                banco = new CaixaEconomica();
                break;
            case 33:
                banco = new SantanderBanespa();
                break;
        }

        if (banco == null) {
            throw new IllegalArgumentException("O banco " + numero + " não possui suporte a boletos.");
        }

        dlg.setIndeterminado(false);
        dlg.setMaxProgress(parcelas.size());
        dlg.getLabel().setText("Montando boletos...");

        Relatorio relatorio = new Relatorio(banco, 1);
        for (Parcela p : parcelas) {
            // Increments from the dialog's current value, so the count starts wherever the caller
            // left the dialog.
            dlg.setProgress(dlg.getProgress() + 1);
            // Global.endereco_boleto selects the address source: 0 joins on the ID_BAIRRO,
            // ID_CIDADE and ID_LOGRADOURO columns, any other value on their _C counterparts; both
            // match the payer's id and the installment's inscription.
            if (Global.endereco_boleto == 0) {
                sql = "select P.CPF_CNPJ, P.NOME, coalesce(A.NOME || ' ', '') || L.NOME || ', ' || "
                        + "I.NUMERO_C as ENDERECO, "
                        + " I.CEP_C, coalesce(AB.NOME || ' ', '') || B.NOME as BAIRRO, "
                        + "C.UF as ESTADO, C.NOME as CIDADE from PESSOA P "
                        + " left join DIVIDA_ENDERECO I on I.ID_PESSOA = P.ID_PESSOA "
                        + " left join BAIRRO B on B.ID_BAIRRO = I.ID_BAIRRO and B.ID_CIDADE = I.ID_CIDADE "
                        + " left join CIDADE C on C.ID_CIDADE = I.ID_CIDADE "
                        + " left join LOGRADOURO L on L.ID_LOGRADOURO = I.ID_LOGRADOURO AND L.ID_CIDADE = I.ID_CIDADE "
                        + " left join ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA "
                        + " left join ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA "
                        + " where P.ID_PESSOA = " + p.getId_pessoa()+ " and I.INSCRICAO =" + Util.quotarStr(p.getInscricao());
            } else {
                sql = "select P.CPF_CNPJ, P.NOME, coalesce(ALE.NOME || ' ', '') || LE.NOME || ', ' || "
                        + "PI.NUMERO_C as ENDERECO, "
                        + " PI.CEP_C, coalesce(ABE.NOME || ' ', '') || BE.NOME as BAIRRO, "
                        + "CE.UF as ESTADO, CE.NOME as CIDADE "
                        + "from PESSOA P "
                        + "left join DIVIDA_ENDERECO PI on PI.ID_PESSOA = P.ID_PESSOA "
                        + "left join BAIRRO BE ON BE.ID_BAIRRO = PI.ID_BAIRRO_C AND BE.ID_CIDADE = PI.ID_CIDADE_C "
                        + "left join CIDADE CE ON CE.ID_CIDADE = PI.ID_CIDADE_C "
                        + "left join LOGRADOURO LE ON LE.ID_LOGRADOURO = PI.ID_LOGRADOURO_C AND LE.ID_CIDADE = PI.ID_CIDADE_C "
                        + "left join ABREVIATURA ALE ON ALE.ID_ABREVIATURA = LE.ID_ABREVIATURA "
                        + "left join ABREVIATURA ABE ON ABE.ID_ABREVIATURA = BE.ID_ABREVIATURA "
                        + " where P.ID_PESSOA = " + p.getId_pessoa()+ " and PI.INSCRICAO =" + Util.quotarStr(p.getInscricao());
            }

            rs = c.createStatement().executeQuery(sql);
            // Only the first matching address row is used.
            if (!rs.next()) {
                throw new IllegalArgumentException("Pessoa não encontrada.");
            }
            String clienteNome = rs.getString("NOME");
            String endereco = rs.getString("ENDERECO");
            String cep = rs.getString("CEP_C");
            String bairro = rs.getString("BAIRRO");
            String cidade = rs.getString("CIDADE");
            String estado = rs.getString("ESTADO");
            String cpfCnpj = "";
            rs.getStatement().close();
            BoletoBean boleto = new BoletoBean();
            boleto.setAgencia(agencia);
            boleto.setDvAgencia(dvAgencia.trim());
            boleto.setContaCorrente(contaCorrente);
            boleto.setDvContaCorrente(dvContaCorrente);
            boleto.setMoeda("9");
            boleto.setCedente(Global.entidade);
            boleto.setCarteira(carteira);
            boleto.setAcrescimo(0.0d);
            boleto.setLocalPagamento(localPagto1);
            boleto.setLocalPagamento2(localPagto2);
            // Each of the first five body lines becomes one instruction line, e.g. "FINALIDADE:
            // PELVIMEX\nPagar até o vencimento" fills instructions 1 and 2; lines after the fifth
            // are dropped.
            String[] instrucoes = corpoBoleto.split("\n");
            if (instrucoes.length >= 1) {
                boleto.setInstrucao1(instrucoes[0]);
            }
            if (instrucoes.length >= 2) {
                boleto.setInstrucao2(instrucoes[1]);
            }
            if (instrucoes.length >= 3) {
                boleto.setInstrucao3(instrucoes[2]);
            }
            if (instrucoes.length >= 4) {
                boleto.setInstrucao4(instrucoes[3]);
            }
            if (instrucoes.length >= 5) {
                boleto.setInstrucao5(instrucoes[4]);
            }
            boleto.setEspecieDocumento(especieDocumento);
            boleto.setDataDocumento(Util.parseSqlToBrDate(new Date()));
            boleto.setDataProcessamento(Util.parseSqlToBrDate(new Date()));
            boleto.setDataVencimento(Util.parseSqlToBrDate(p.getVencimento()));
            Long nossoNumero = p.getNosso_numero();
            int tamanho;
            // Nosso número length depends on the bank: 15 for CaixaEconomica, 13 for Hsbc and 7
            // for every other bank.
            if (banco instanceof CaixaEconomica) {
                tamanho = 15;
            } else if (banco instanceof Hsbc) {
                tamanho = 13;
            } else {
                tamanho = 7;
            }
            boleto.setNossoNumero(nossoNumero + "", tamanho);
            boleto.setNomeSacado(clienteNome);
            boleto.setEnderecoSacado(endereco);
            boleto.setBairroSacado(bairro);
            boleto.setCidadeSacado(cidade);
            boleto.setUfSacado(estado);
            boleto.setCepSacado(cep);
            boleto.setCpfSacado(cpfCnpj);
            // Inscription 123 with parcel 2 of 5 gives document "123-2/5" and parcel label "2/5";
            // a total of 1 labels the slip "ÚNICA".
            boleto.setDocumento(p.getInscricao() + "-" + p.getParcela() + "/"
                    + p.getNumero_parcela());
            boleto.setParcela(p.getNumero_parcela() == 1 ? "ÚNICA"
                    : p.getParcela() + "/" + p.getNumero_parcela());
            boleto.setValorBoleto(p.getVl_total());
            relatorio.addBoleto(boleto);
        }

        // Every slip goes into one JasperPrint; printing passes false so no print dialog is shown.
        if (visualizar) {
            JasperViewer viewer = new JasperViewer(relatorio.getJasperPrint(), false);
            viewer.setVisible(true);
        } else {
            JasperPrintManager.printReport(relatorio.getJasperPrint(), false);
        }
    }
}
