#!/usr/bin/env python3
"""Stand-in for the till's serial port and the RCH fiscal printer behind it.

A plain stand-in that lets the app's own code run, not a model of the printer. It opens a
pseudo-terminal in raw mode, links it at the device path that SerialPort opens (/dev/ttyO1 under
Robolectric at SDK 35; --device names another), and answers each request frame with one answer
frame that carries the request's packet id:
  =C1 =C2 =C3               turns its key to R, X, Z; answers "O"
  =K                        answers "O"
  <</?s                     a data answer: "s" and the current key
  =C451/$0/&DDMMYY/[DDMMYY  with the key at Z, every line of each day's file DDMMYY.txt in the
                            journal folder, first day through second, with CR LF and outside any
                            frame, then "O"; with the key elsewhere an error frame
  anything else             an error frame of the generic family 'G'
It prints a line for each request and answer, and removes the link when it ends.
"""
import argparse
import datetime
import os
import pty
import re
import signal
import sys
import tty

STX, ETX = b"\x02", b"\x03"
JOURNAL_RANGE = re.compile(r"=C451/\$0/&(\d+)/\[(\d+)$")


def frame(data, packet_id):
    body = STX + b"01" + b"%03d" % len(data) + b"N" + data + packet_id
    checksum = 0
    for byte in body:
        checksum ^= byte
    return body + b"%02X" % checksum + ETX


def error(code):
    # 'E', family, four-character code, two-digit receipt state, follow flag
    return b"EG" + code + b"000"


def day(ddmmyy):
    return datetime.date(2000 + int(ddmmyy[4:]), int(ddmmyy[2:4]), int(ddmmyy[:2]))


class Printer:
    def __init__(self, journal):
        self.journal = journal
        self.key = b"C1"

    def journal_lines(self, first, last):
        lines = []
        while first <= last:
            path = os.path.join(self.journal, first.strftime("%d%m%y") + ".txt")
            if os.path.exists(path):
                with open(path, "rb") as day_file:
                    lines += day_file.read().splitlines()
            first += datetime.timedelta(days=1)
        return lines

    def answer(self, data):
        """The bytes sent outside a frame, and the answer frame's data."""
        if data in (b"=C1", b"=C2", b"=C3"):
            self.key = data[1:]
            return b"", b"O"
        if data == b"=K":
            return b"", b"O"
        if data == b"<</?s":
            return b"", b"s" + self.key
        match = JOURNAL_RANGE.match(data.decode("latin-1"))
        if match is None:
            return b"", error(b"0001")
        if self.key != b"C3":
            return b"", error(b"0002")
        lines = self.journal_lines(day(match.group(1)), day(match.group(2)))
        print("sending %d journal lines" % len(lines), flush=True)
        return b"".join(line + b"\r\n" for line in lines), b"O"


def write_all(fd, data):
    while data:
        data = data[os.write(fd, data):]


def serve(master, printer):
    pending = b""
    while True:
        pending += os.read(master, 4096)
        while True:
            start = pending.find(STX)
            end = pending.find(ETX, start)
            if start < 0 or end < 0:
                break
            request, pending = pending[start:end + 1], pending[end + 1:]
            length = int(request[3:6])
            data, packet_id = request[7:7 + length], request[7 + length:8 + length]
            print("asked: %s (packet %s)" % (data.decode("latin-1"), packet_id.decode()), flush=True)
            outside, answer = printer.answer(data)
            write_all(master, outside + frame(answer, packet_id))
            print("answer: %s" % answer.decode("latin-1"), flush=True)


def main():
    parser = argparse.ArgumentParser(description="RCH fiscal printer stand-in on a pseudo-terminal")
    parser.add_argument("--journal", required=True, help="folder of day files DDMMYY.txt")
    parser.add_argument("--device", default="/dev/ttyO1", help="path to link the terminal at")
    args = parser.parse_args()

    master, slave = pty.openpty()
    tty.setraw(slave)
    if os.path.islink(args.device):
        os.remove(args.device)
    os.symlink(os.ttyname(slave), args.device)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    try:
        print("ready: printer on %s (%s), journal %s" % (args.device, os.ttyname(slave), args.journal),
              flush=True)
        serve(master, Printer(args.journal))
    finally:
        os.remove(args.device)


if __name__ == "__main__":
    main()
