#!/usr/bin/env python3
"""Stand-in for the galrera 703 conductometer, for trying and testing without the meter.

It opens a pseudo-terminal, links its device end at the path given first, and answers each
command that ends in "\\r" or "\\n" with one reply ending in "\\r":
RDMF gives "GALRERA 703", RV3 the next reading of the further arguments ("%.3E", the last one
repeated once the list is used up; one that is no number, such as OVER, as it stands), a command
starting with W gives "OK", anything else "?".

    python3 stubs/geraet.py /tmp/galrera-com1 0.001234 0.000567 &
"""
import os
import pty
import signal
import sys
import tty


def antwort(befehl, messwerte):
    if befehl == "RDMF":
        return "GALRERA 703"
    if befehl == "RV3":
        wert = messwerte[0] if len(messwerte) == 1 else messwerte.pop(0)
        try:
            return "%.3E" % float(wert)
        except ValueError:
            return wert
    if befehl.startswith("W"):
        return "OK"
    return "?"


def main():
    if len(sys.argv) < 3:
        sys.exit("usage: geraet.py PATH READING...")
    pfad = sys.argv[1]
    messwerte = sys.argv[2:]
    geraet, anschluss = pty.openpty()
    tty.setraw(anschluss)  # kein Echo, keine Umsetzung von \r
    if os.path.lexists(pfad):
        os.remove(pfad)
    os.symlink(os.ttyname(anschluss), pfad)
    signal.signal(signal.SIGTERM, lambda nummer, rahmen: sys.exit(0))
    try:
        puffer = ""
        while True:
            puffer += os.read(geraet, 1024).decode("ascii", "replace").replace("\n", "\r")
            *befehle, puffer = puffer.split("\r")
            for befehl in befehle:
                if befehl.strip():
                    os.write(geraet, (antwort(befehl.strip(), messwerte) + "\r").encode("ascii"))
    finally:
        os.remove(pfad)


if __name__ == "__main__":
    main()
